/*
 * Checkbox handler that copies the checked state into the static ListSandWCodes.lockTag flag,
 * which every instance of that screen shares. It shows a long warning toast whenever locking is
 * switched on.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.widget.CompoundButton;
import android.widget.Toast;

final class ScanAndWinReadOnlyListener implements CompoundButton.OnCheckedChangeListener {

    final ListSandWCodes listSandWCodes;

    ScanAndWinReadOnlyListener(ListSandWCodes listSandWCodes) {
        this.listSandWCodes = listSandWCodes;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ListSandWCodes.lockTag = isChecked;
        if (ListSandWCodes.lockTag) {
            Toast.makeText(compoundButton.getContext(), R.string.warn_read_only, Toast.LENGTH_LONG).show();
        }
    }
}
