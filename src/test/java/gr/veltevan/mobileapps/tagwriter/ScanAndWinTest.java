/*
 * Walks the scan-and-win path against the campaign server: the SCAN_AND_WIN campaign list, the
 * services of its first campaign, and the paged codes of the first service. The @Before step
 * starts the server and routes AsyncTasks through TestSupport, so settle() can wait for each
 * screen's loads. openServices and openCodes chain those screens through row clicks and started
 * intents. The checks cover row icons and summaries, the extras handed to ListSandWCodes, paging
 * through the more button, and how code rows expand and collapse.
 */
package gr.veltevan.mobileapps.tagwriter;

import static gr.veltevan.mobileapps.tagwriter.ListCampaignsTest.openCampaigns;
import static gr.veltevan.mobileapps.tagwriter.ListCampaignsTest.text;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.itemCount;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.launch;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.row;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.settle;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.startNext;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.storeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import gr.veltevan.mobileapps.tagwriter.utils.classes.ScanAndWinService;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScanAndWinTest {

    @Before
    public void startServer() throws Exception {
        // Done in @Before, so every screen a test starts loads from the server through the counted
        // executor.
        TestSupport.useCampaignServer();
        storeSettings("demo", "secret", true);
    }

    static ListScanAndWinServices openServices() throws Exception {
        ListCampaigns campaigns = openCampaigns(R.id.selectActivity_mcoupon);
        row((ListView) campaigns.findViewById(R.id.campaign_list_view), 0).performClick();
        // startNext builds the services screen from the intent that the campaign row launched and
        // waits for its load through settle().
        return startNext(campaigns);
    }

    /** The codes of the first scan-and-win service, as its row opens them. */
    static ActivityController<ListSandWCodes> openCodes() throws Exception {
        ListScanAndWinServices services = openServices();
        row((ListView) services.findViewById(R.id.services_list_view), 0).performClick();
        // launch is used rather than startNext, so the caller gets the controller and can recreate
        // the screen.
        return launch(shadowOf(services).getNextStartedActivity());
    }

    @Test
    public void servicesShowTheirTypeAndCodeCountAndOpenTheirCodes() throws Exception {
        ListScanAndWinServices services = openServices();
        assertEquals("Scan and win services of campaign 201", services.getTitle().toString());
        ListView list = (ListView) services.findViewById(R.id.services_list_view);
        assertEquals(2, itemCount(list));
        assertEquals(View.GONE, services.footerView.getVisibility());
        assertEquals(R.drawable.text_coupon, image(row(list, 0), R.id.sandw_type_img));
        // The generated service shows a grouped count, while the uploaded one shows the infinity
        // sign in place of a number.
        assertEquals("1,500 codes, generated", text(row(list, 0), R.id.service_quick_details));
        assertEquals(R.drawable.image_coupon, image(row(list, 1), R.id.sandw_type_img));
        assertEquals("∞ codes, uploaded", text(row(list, 1), R.id.service_quick_details));

        row(list, 0).performClick();
        Intent codes = shadowOf(services).getNextStartedActivity();
        assertEquals(ListSandWCodes.class.getName(), codes.getComponent().getClassName());
        // The service travels as a Parcelable extra with the campaign id alongside, both under
        // package-qualified keys.
        assertEquals(31, ((ScanAndWinService) codes.getParcelableExtra("gr.veltevan.mobileapps.tagwriter.SERVICE")).getId());
        assertEquals(201, codes.getIntExtra("gr.veltevan.mobileapps.tagwriter.CAMPAIGN_ID", -1));
    }

    @Test
    public void codesArePagedWithTheirDetailsAndRowsExpandAndCollapse() throws Exception {
        ActivityController<ListSandWCodes> controller = openCodes();
        // Recreating before any check shows that the first page of codes survives a configuration
        // change, not only the first creation.
        controller.recreate();
        ListSandWCodes codes = controller.get();
        ListView list = (ListView) codes.findViewById(R.id.campaign_list_view);
        assertEquals(2, itemCount(list));
        assertEquals(View.VISIBLE, codes.moreButton.getVisibility());
        codes.moreButton.performClick();
        // The more button starts another load on a background task; settle waits for it and for
        // the adapter update it posts.
        settle();
        assertEquals(3, itemCount(list));
        // The third code is the last one, so the more button hides.
        assertEquals(View.GONE, codes.moreButton.getVisibility());

        View fresh = row(list, 0);
        assertEquals("Code: AB12", text(fresh, R.id.code_num));
        // The trailing space is part of the text the row shows for a code that was never viewed.
        assertEquals("Viewed: never ", text(fresh, R.id.viewed_date));
        assertEquals(View.INVISIBLE, fresh.findViewById(R.id.code_viewed).getVisibility());
        View redeemed = row(list, 2);
        assertEquals(View.VISIBLE, redeemed.findViewById(R.id.code_redeemed).getVisibility());
        assertTrue(text(redeemed, R.id.redeemed_date).startsWith("Redeemed: "));
        assertEquals(R.drawable.os_windows, image(redeemed, R.id.redeemed_os));
        assertEquals(R.drawable.browser_safari, image(redeemed, R.id.viewed_browser));
        assertEquals(R.drawable.platform_tablet, image(redeemed, R.id.viewed_platform));

        // Lets pending main-looper work such as layout run, so the ListView has child views. The
        // header is child 0, so child 1 is the first code and child 3 the redeemed one.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View shown = list.getChildAt(1);
        shown.performClick();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.expanded_holder).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.toolsContainer).getVisibility());
        shown.performClick();
        // Half a second of main-looper time passes before the check, so a delayed collapse has
        // finished.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, shown.findViewById(R.id.expanded_holder).getVisibility());

        View shownRedeemed = list.getChildAt(3);
        shownRedeemed.performClick();
        assertEquals(View.VISIBLE, shownRedeemed.findViewById(R.id.expanded_holder).getVisibility());
        // A redeemed code expands without its tools.
        assertEquals(View.GONE, shownRedeemed.findViewById(R.id.toolsContainer).getVisibility());
    }

    private static int image(View row, int id) {
        // Reads which drawable resource an ImageView was given, from Robolectric's record of the
        // resource each drawable was created from.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
