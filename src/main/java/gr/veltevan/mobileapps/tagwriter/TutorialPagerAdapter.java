/*
 * Supplies four tutorial pages to a pager. Each TutorialPageFragment is created once and cached in
 * the activity's fragments map by position, so later requests for that position return the same
 * instance.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class TutorialPagerAdapter extends FragmentPagerAdapter
{
    final TutorialActivity activity;
  
    public TutorialPagerAdapter(TutorialActivity tutorialactivity, FragmentManager fragmentmanager)
    {
      super(fragmentmanager);
      this.activity = tutorialactivity;
    }
  
    public final int getCount()
    {
      return 4;
    }
  
    public final Fragment getItem(int i)
    {
      Fragment fragment = (Fragment)activity.fragments.get(i);
      if(fragment == null)
      {
        fragment = TutorialPageFragment.newInstance(i);
        activity.fragments.put(i, fragment);
      }
      return fragment;
    }

}
