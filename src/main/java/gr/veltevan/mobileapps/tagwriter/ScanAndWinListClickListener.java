/*
 * Click handler that passes its screen to the static ListSandWCodes.loadMoreCodes so that screen
 * loads further codes.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

final class ScanAndWinListClickListener implements View.OnClickListener {

    final ListSandWCodes listSandWCodes;

    ScanAndWinListClickListener(ListSandWCodes listSandWCodes) {
        this.listSandWCodes = listSandWCodes;
    }

    @Override
    public void onClick(View view) {
        ListSandWCodes.loadMoreCodes(listSandWCodes);
    }
}
