/*
 * Robolectric tests of the campaign lists as SelectActivity opens them. They cover paging through
 * the footer row, refresh from the menu, opening a campaign's services, and the toasts for wrong
 * credentials, an empty result and no network. Each test first stores account settings through
 * TestSupport, then opens screens and reads their rows; settle lets pending loads finish before
 * the list is checked.
 */
package gr.veltevan.mobileapps.tagwriter;

import static gr.veltevan.mobileapps.tagwriter.TestSupport.app;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.itemCount;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.latestToast;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.row;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.settle;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.start;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.startNext;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.storeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gr.veltevan.mobileapps.tagwriter.utils.classes.Campaign;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListCampaignsTest {

    /**
     * Runs before every test, so each one starts against the server set up by
     * TestSupport.useCampaignServer.
     */
    @Before
    public void startServer() throws Exception {
        TestSupport.useCampaignServer();
    }

    /** ListCampaigns as SelectActivity opens it with the given button, once its first load has ended. */
    static ListCampaigns openCampaigns(int button) throws Exception {
        // setup drives the activity through create, start and resume, so its buttons are laid out
        // and clickable.
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        // Under Robolectric the click only records the started intent; the list screen runs only
        // once startNext is given the SelectActivity.
        select.findViewById(button).performClick();
        return startNext(select);
    }

    @Test
    public void webOptinCampaignsArePagedRefreshedAndOpened() throws Exception {
        storeSettings("demo", "secret", true);
        ListCampaigns campaigns = openCampaigns(R.id.selectActivity_weboptin);
        ListView list = (ListView) campaigns.findViewById(R.id.campaign_list_view);
        assertEquals(2, itemCount(list));
        View first = row(list, 0);
        assertEquals("Campaign: 101", text(first, R.id.campaign_id));
        assertEquals("Title: Summer opt-in", text(first, R.id.campaign_name));
        assertEquals("Client: Acme Foods", text(first, R.id.campaign_client));
        TextView country = (TextView) first.findViewById(R.id.campaign_country);
        assertEquals("Country: GR", country.getText().toString());
        // Index 2 of the compound drawables is the right-hand one, so the flag sits after the
        // country text.
        assertEquals(R.drawable.flag_gr, shadowOf(country.getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals("Country: International", text(row(list, 1), R.id.campaign_country));
        assertEquals(View.VISIBLE, campaigns.footerView.getVisibility());

        // Tapping the footer loads the next page: the list grows from two rows to three, and the
        // footer hides once no more pages remain.
        campaigns.footerView.performClick();
        settle();
        assertEquals(3, itemCount(list));
        assertEquals("Title: Winter opt-in", text(row(list, 2), R.id.campaign_name));
        assertEquals(View.GONE, campaigns.footerView.getVisibility());

        // Refresh reloads from the first page, so the count drops back to two and the footer
        // returns.
        shadowOf(campaigns).clickMenuItem(R.id.menu_refresh);
        settle();
        assertEquals(2, itemCount(list));
        assertEquals(View.VISIBLE, campaigns.footerView.getVisibility());

        // Tapping a row starts ListWebOptinServices with the campaign parcelled under the CAMPAIGN
        // extra; reading its id back checks the parcel round trip.
        row(list, 0).performClick();
        Intent services = shadowOf(campaigns).getNextStartedActivity();
        assertEquals(ListWebOptinServices.class.getName(), services.getComponent().getClassName());
        assertEquals(101, ((Campaign) services.getParcelableExtra("gr.veltevan.mobileapps.tagwriter.CAMPAIGN")).getId());
    }

    @Test
    public void scanAndWinCampaignsOpenTheirServices() throws Exception {
        storeSettings("demo", "secret", true);
        ListCampaigns campaigns = openCampaigns(R.id.selectActivity_mcoupon);
        // The mcoupon button reuses ListCampaigns with its own title, and its single campaign
        // leads to ListScanAndWinServices.
        assertEquals(app().getString(R.string.title_list_mcoupons), campaigns.getTitle().toString());
        ListView list = (ListView) campaigns.findViewById(R.id.campaign_list_view);
        assertEquals(1, itemCount(list));
        assertEquals("Title: Scan and win a trip", text(row(list, 0), R.id.campaign_name));
        assertEquals(View.GONE, campaigns.footerView.getVisibility());
        row(list, 0).performClick();
        assertEquals(ListScanAndWinServices.class.getName(),
                shadowOf(campaigns).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongCredentialsOnEveryListShowTheirToastAndOpenSettings() throws Exception {
        // Every list intent is captured while the password is right and then replayed after it
        // changes, so each screen must detect the rejected login itself.
        storeSettings("demo", "secret", true);
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(R.id.selectActivity_weboptin).performClick();
        List<Intent> lists = new ArrayList<>();
        // This campaign list intent is replayed directly rather than through openCampaigns, so the
        // screen opens fresh under the wrong password.
        lists.add(shadowOf(select).getNextStartedActivity());
        lists.add(tapFirst(openCampaigns(R.id.selectActivity_weboptin), R.id.campaign_list_view));
        lists.add(tapFirst(openCampaigns(R.id.selectActivity_mcoupon), R.id.campaign_list_view));
        lists.add(tapFirst(ScanAndWinTest.openServices(), R.id.services_list_view));

        storeSettings("demo", "wrong", true);
        for (Intent intent : lists) {
            // Resetting toasts keeps a toast from an earlier screen from being read as this one's.
            ShadowToast.reset();
            Activity screen = start(intent);
            assertEquals(app().getString(R.string.error_invalid_credentials), latestToast());
            assertEquals(Settings.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Taps the first row of the given list and returns the intent that tap recorded, without
     * starting it.
     */
    private static Intent tapFirst(Activity screen, int listId) {
        row((ListView) screen.findViewById(listId), 0).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void anEmptyListAndNoNetworkShowTheirToasts() throws Exception {
        // These settings get no campaigns from the server, so the list reports the empty result
        // with a toast.
        storeSettings("other", "hunter2", true);
        openCampaigns(R.id.selectActivity_mcoupon);
        assertEquals(app().getString(R.string.no_campaings_found), latestToast());

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen see no connection at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ListCampaigns campaigns = openCampaigns(R.id.selectActivity_weboptin);
        assertEquals(app().getString(R.string.no_network_connection), latestToast());
        // Without a network the screen starts nothing, unlike the wrong-credentials case, which
        // opens Settings.
        assertNull(shadowOf(campaigns).getNextStartedActivity());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
