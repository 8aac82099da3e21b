/*
 * When the tag-loading progress dialog is cancelled, this cancels, with interruption, the ndefTask
 * held by the task's services activity, unless that task is null or already cancelled.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.DialogInterface;

final class FetchCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    FetchCancelListener(TagFetchTask tagfetchtask)
    {
        task = tagfetchtask;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        if(task.services.ndefTask != null && !task.services.ndefTask.isCancelled())
            task.services.ndefTask.cancel(true);
    }

    private final TagFetchTask task;
}
