package gr.veltevan.mobileapps.tagwriter;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * TutorialActivity, shows the user how to use the application. This
 * contains several fragments explaining how to use the core features of the app.
 */
public class TutorialActivity extends SherlockFragmentActivity {
	
	private ViewPager viewPager;
	SparseArray fragments;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_screen);		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		TutorialPagerAdapter adapter = new TutorialPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		this.fragments = new SparseArray(4);
	}

	/**
	 * ViewPager clamps an out-of-range index to the first or last page.
	 */
	public final void goToPage(int pageIndex) {
		viewPager.setCurrentItem(pageIndex);
	}

	@Override
	public void onBackPressed() {
		int page = this.viewPager.getCurrentItem();
		// Only page 0 exits the activity. On any later page, Back moves one page back instead.
		if (page == 0) {
			// Back is OK; exit the activity.
			super.onBackPressed();
		} else
			// Back is not OK; just go to the previous page.
			goToPage(--page);
	}
	
	
}
