/*
 * Follows the web opt-in path against the campaign server: the WEB_OPTIN campaign list, the
 * services of a campaign, and ViewWebOptinService for a tapped service. Each test first starts the
 * server and stores credentials. openServices and openFirstService chain the screens through
 * startNext and launch, and settle() waits for each load. The checks cover paging and refresh of
 * the service list, the status icons, the NDEF message a tap fetches and passes on, the view's
 * fields and preview, and the empty-campaign toast.
 */
package gr.veltevan.mobileapps.tagwriter;

import static gr.veltevan.mobileapps.tagwriter.ListCampaignsTest.openCampaigns;
import static gr.veltevan.mobileapps.tagwriter.ListCampaignsTest.text;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.app;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.itemCount;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.latestToast;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.launch;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.row;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.settle;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.startNext;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.storeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebOptinServicesTest {

    @Before
    public void startServer() throws Exception {
        TestSupport.useCampaignServer();
        storeSettings("demo", "secret", true);
    }

    /** The web opt-in services of the campaign in the given row, as the campaign list opens them. */
    static ListWebOptinServices openServices(int campaignRow) throws Exception {
        ListCampaigns campaigns = openCampaigns(R.id.selectActivity_weboptin);
        row((ListView) campaigns.findViewById(R.id.campaign_list_view), campaignRow).performClick();
        // Waits for the service list's first load before returning.
        return startNext(campaigns);
    }

    /** ViewWebOptinService as a tap on the first service of the first campaign opens it. */
    static ActivityController<ViewWebOptinService> openFirstService() throws Exception {
        ListWebOptinServices services = openServices(0);
        row((ListView) services.findViewById(R.id.services_list_view), 0).performClick();
        // A tap on a service first fetches its message on a task; settle lets that finish, so the
        // view's intent has been started.
        settle();
        return launch(shadowOf(services).getNextStartedActivity());
    }

    @Test
    public void servicesArePagedWithStatusIconsAndATapFetchesTheMessage() throws Exception {
        ListWebOptinServices services = openServices(0);
        assertEquals("Web opt-in services of campaign 101", services.getTitle().toString());
        ListView list = (ListView) services.findViewById(R.id.services_list_view);
        assertEquals(2, itemCount(list));
        assertEquals("Title: Beach poster", text(row(list, 0), R.id.service_title));
        // Status icons sit to the right of the row's status text, hence side 2.
        assertEquals(R.drawable.vasrunning, icon(row(list, 0).findViewById(R.id.service_status), 2));
        assertEquals(R.drawable.vaspaused, icon(row(list, 1).findViewById(R.id.service_status), 2));

        // The footer view acts as the more row: clicking it loads the next page.
        services.footerView.performClick();
        settle();
        assertEquals(3, itemCount(list));
        assertEquals(R.drawable.vasinqueu, icon(row(list, 2).findViewById(R.id.service_status), 2));
        // The server holds three services, so the footer hides after that page.
        assertEquals(View.GONE, services.footerView.getVisibility());
        shadowOf(services).clickMenuItem(R.id.menu_refresh);
        settle();
        // Refresh drops the loaded pages and reloads only the first, which brings the count back
        // to two.
        assertEquals(2, itemCount(list));

        row(list, 0).performClick();
        settle();
        Intent view = shadowOf(services).getNextStartedActivity();
        assertEquals(ViewWebOptinService.class.getName(), view.getComponent().getClassName());
        // The fetched message arrives as the first element of a Parcelable array extra, and its
        // first record is read back as a URI.
        NdefMessage message = (NdefMessage) view.getParcelableArrayExtra("gr.veltevan.tagwriter.SCANNED_NDEF_MESSAGES")[0];
        assertEquals("http://demo.campaigns.example/optin/7", message.getRecords()[0].toUri().toString());
    }

    @Test
    public void theViewShowsTheServiceAndPreviewsItsUri() throws Exception {
        ViewWebOptinService view = openFirstService().get();
        assertEquals("Service: 7", ((TextView) view.findViewById(R.id.serviceview_id)).getText().toString());
        assertEquals("Running", ((TextView) view.findViewById(R.id.serviceview_status)).getText().toString());
        // In the view the status icon sits to the left of its text, side 0.
        assertEquals(R.drawable.vasrunning, icon(view.findViewById(R.id.serviceview_status), 0));
        assertEquals("Beach poster", ((TextView) view.findViewById(R.id.serviceview_title)).getText().toString());

        View preview = view.findViewById(R.id.serviceview_preview_url);
        assertTrue(preview.isEnabled());
        preview.performClick();
        Intent opened = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://demo.campaigns.example/optin/7", opened.getDataString());

        ((CheckBox) view.findViewById(R.id.lock_tag)).setChecked(true);
        // Ticking lock_tag shows the read-only warning as a toast.
        assertEquals(app().getString(R.string.warn_read_only), latestToast());
    }

    @Test
    public void aCampaignWithoutServicesShowsItsToast() throws Exception {
        // Campaign row 1 has no services on the server.
        openServices(1);
        assertEquals(app().getString(R.string.no_services_found), latestToast());
    }

    /** The resource of the icon drawn beside a status text, at the given side (0 left, 2 right). */
    static int icon(View status, int side) {
        // The index follows getCompoundDrawables' order of left, top, right and bottom, and the
        // shadow reports the resource the drawable came from.
        return shadowOf(((TextView) status).getCompoundDrawables()[side]).getCreatedFromResId();
    }
}
