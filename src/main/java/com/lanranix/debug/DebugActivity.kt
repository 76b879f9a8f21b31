/*
 * Shows a debug screen with a toolbar whose navigation button goes back, and displays the stored
 * notification token and the app's device token as text.
 */
package com.lanranix.debug

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.lanranix.App
import com.lanranix.R
import com.lanranix.cache.AppPreferences
import kotlinx.android.synthetic.main.activity_debug.*

class DebugActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_debug)
        toolbar.apply {
            setSupportActionBar(this)
            setNavigationOnClickListener {
                onBackPressed()
            }
        }

        // Both values are read once in onCreate, so later changes appear only when the activity is
        // created again.
        notificationToken.text = AppPreferences.notificationToken
        deviceToken.text = App.deviceToken
        // The button is wired up but does nothing
        exceptionButton.setOnClickListener { }
    }
}
