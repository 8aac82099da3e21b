/*
 * When the services progress dialog is cancelled, this cancels, with interruption, the loadTask
 * held by the task's services activity, unless it is null or already cancelled.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.DialogInterface;

final class ServiceListCancelListener
  implements android.content.DialogInterface.OnCancelListener
{
  
    ServiceListCancelListener(ServiceListLoadTask serviceloadtask)
    {
        task = serviceloadtask;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        if(task.services.loadTask != null && !task.services.loadTask.isCancelled())
            task.services.loadTask.cancel(true);
    }

    final ServiceListLoadTask task;
}
