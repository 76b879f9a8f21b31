/*
 * Records each DocumentView call as a command and forwards it to views. Each of the four view
 * methods builds a command holding its arguments, passes it to a.a, calls the same method on every
 * view in b when b is non-empty, then passes the command to a.b. Each command's a method calls the
 * matching view method with its stored arguments.
 */
package com.lanranix.document;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.b.a.b.a_2;
import com.b.a.b.b_2;
import com.lanranix.base.ErrorSource;

public class DocumentViewState extends a_2<DocumentView> implements DocumentView {

    /**
     * Inner command class for {@link DocumentView#showLoading(boolean)} method.
     */
    public class ShowProgressBarCommand extends b_2<DocumentView> {

        public final boolean visible;

        /*package*/ ShowProgressBarCommand(boolean visible) {
            // The tag "showProgressBar" differs from the view method showLoading that this command
            // calls; all four commands here pass AddToEndSingleStrategy.class.
            super("showProgressBar", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void a(DocumentView view) {
            view.showLoading(visible);
        }
    }


    /**
     * Inner command class for {@link DocumentView#showError(ErrorSource)} method.
     */
    public class ShowErrorCommand extends b_2<DocumentView> {

        public final ErrorSource error;

        /*package*/ ShowErrorCommand(ErrorSource error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void a(DocumentView view) {
            view.showError(error);
        }
    }


    /**
     * Inner command class for {@link DocumentView#hideError()} method.
     */
    public class HideErrorCommand extends b_2<DocumentView> {

        /*package*/ HideErrorCommand() {
            super("hideError", AddToEndSingleStrategy.class);
        }

        @Override
        public void a(DocumentView view) {
            view.hideError();
        }
    }


    /**
     * Inner command class for {@link DocumentView#showHtml(String)} method.
     */
    public class SetContentCommand extends b_2<DocumentView> {

        public final String content;

        /*package*/ SetContentCommand(String content) {
            // Tag "setContent" and the class name differ from showHtml, the view method this
            // command calls with the stored content.
            super("setContent", AddToEndSingleStrategy.class);
            this.content = content;
        }

        @Override
        public void a(DocumentView view) {
            view.showHtml(content);
        }
    }


    @Override
    public void showLoading(boolean visible) {
        final ShowProgressBarCommand cmd = new ShowProgressBarCommand(visible);
        // a.a receives the command before any view sees the call, so it runs even when no view is
        // in b.
        a.a(cmd);

        // With b null or empty the method returns right after a.a, so a.b is never called for this
        // command; otherwise a.b runs only after every view in b has handled the call.
        if (b == null || b.isEmpty()) {
            return;
        }

        for (DocumentView v : b) {
            v.showLoading(visible);
        }

        // If any view throws from showLoading, the exception skips this call to a.b.
        a.b(cmd);
    }

    @Override
    public void showError(ErrorSource error) {
        final ShowErrorCommand cmd = new ShowErrorCommand(error);
        a.a(cmd);

        if (b == null || b.isEmpty()) {
            return;
        }

        for (DocumentView v : b) {
            v.showError(error);
        }

        a.b(cmd);
    }

    @Override
    public void hideError() {
        final HideErrorCommand cmd = new HideErrorCommand();
        a.a(cmd);

        if (b == null || b.isEmpty()) {
            return;
        }

        for (DocumentView v : b) {
            v.hideError();
        }

        a.b(cmd);
    }

    @Override
    public void showHtml(String html) {
        // The same html reference goes both into the command and to each view, null included.
        final SetContentCommand cmd = new SetContentCommand(html);
        a.a(cmd);

        if (b == null || b.isEmpty()) {
            return;
        }

        for (DocumentView v : b) {
            v.showHtml(html);
        }

        a.b(cmd);
    }

}
