/*
 * Next-button handler for a tutorial page. It reads the fragment's page field at click time and
 * asks the activity to show the page after it, so page 2 leads to page 3.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

final class TutorialNextClickListener implements View.OnClickListener {

    private final TutorialActivity tutorialActivity;
    final TutorialPageFragment fragment;

    TutorialNextClickListener(TutorialPageFragment fragment, TutorialActivity tutorialActivity) {
        this.fragment = fragment;
        this.tutorialActivity = tutorialActivity;
    }

    @Override
    public void onClick(View v) {
        tutorialActivity.goToPage(fragment.page + 1);
    }

}
