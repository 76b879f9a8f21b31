/*
 * Gives the app an identifier kept in a file: the first call writes a random UUID to an
 * INSTALLATION file in the app files directory if none exists, reads the whole file back, and
 * caches the text in a static field that later calls return directly.
 */
package com.lanranix.base;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {

    private static String installationId;

    /**
     * The class-wide lock stops two first calls from both writing the file; on any exception the
     * cache stays null, so the next call tries again.
     */
    synchronized public static String getInstallationId(Context context) {
        if (installationId == null) {
            File filesDir = context.getFilesDir();
            File installation = new File(filesDir, "INSTALLATION");
            try {
                if (!installation.exists())
                    writeInstallationFile(installation);

                installationId = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        try (FileOutputStream out = new FileOutputStream(installation)) {
            String installationId = UUID.randomUUID().toString();
            out.write(installationId.getBytes());
        }
    }

}
