package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

final class TutorialNextClickListener implements View.OnClickListener {

    private final TutorialActivity tutorialActivity;
    final TutorialPageFragment tutorialPager;

    TutorialNextClickListener(TutorialPageFragment tutorialPager, TutorialActivity tutorialActivity) {
        this.tutorialPager = tutorialPager;
        this.tutorialActivity = tutorialActivity;
    }

    @Override
    public void onClick(View v) {
        // Asks the activity for the page after this one; no upper bound is checked here.
        tutorialActivity.goToPage(tutorialPager.page + 1);
    }

}
