/*
 * Holds the child views of one list row so CodeListAdapter can rebind a recycled row without
 * looking them up again. It is stored as the row's tag, and its fields are filled once when the
 * row is inflated.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class CodeViewHolder {
    TextView codeId;
    TextView codeNum;
    Button nfcWriteButton;
    Button previewUrlButton;
    Button saveQrButton;
    View toolsContainer;
    TextView redeemedDate;
    TextView viewedDate;
    View redeemedMarker;
    View viewedMarker;
    View redeemedDetailsHolder;
    View viewedDetailsHolder;
    ImageView viewedOsIcon;
    ImageView viewedBrowserIcon;
    ImageView viewedPlatformIcon;
    ImageView redeemedOsIcon;
    ImageView redeemedBrowserIcon;
    ImageView redeemedPlatformIcon;

    CodeViewHolder() {
    }
}
