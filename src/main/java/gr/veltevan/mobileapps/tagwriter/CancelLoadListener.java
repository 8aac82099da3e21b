/*
 * Cancels a running LoadCodesTask when its progress dialog is cancelled, passing true so the
 * task's background thread may be interrupted.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener {
    final LoadCodesTask task;

    CancelLoadListener(LoadCodesTask loadCodesTask) {
        this.task = loadCodesTask;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        this.task.cancel(true);
    }
}
