package gr.veltevan.mobileapps.tagwriter;

import android.content.DialogInterface;

/**
 * Cancels the running load task when its progress dialog is cancelled.
 */
final class CancelTaskListener implements DialogInterface.OnCancelListener
{

	final LoadScanAndWinTask task;

	CancelTaskListener(LoadScanAndWinTask task)
	{
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		// This cancels the owner's current load task, which need not be the task this listener was
		// built with.
		if (task.owner.loadTask != null && !task.owner.loadTask.isCancelled())
		{
			task.owner.loadTask.cancel(true);
		}
	}
}
