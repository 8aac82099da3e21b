/*
 * Checkbox handler that copies the checked state into the static ViewWebOptinService.lockTag flag,
 * which every instance of that screen shares. It shows a long warning toast whenever locking is
 * switched on.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.widget.CompoundButton;
import android.widget.Toast;

final class WebOptinReadOnlyListener implements CompoundButton.OnCheckedChangeListener {

    final ViewWebOptinService webOptinService;

    WebOptinReadOnlyListener(ViewWebOptinService webOptinService) {
        this.webOptinService = webOptinService;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ViewWebOptinService.lockTag = isChecked;
        if (ViewWebOptinService.lockTag) {
            Toast.makeText(compoundButton.getContext(), R.string.warn_read_only, Toast.LENGTH_LONG).show();
        }
    }
}
