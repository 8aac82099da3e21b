/*
 * Back-button listener of one tutorial page: on click it reads the fragment's page number and asks
 * TutorialActivity to go to the page one below it.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

final class TutorialBackClickListener implements View.OnClickListener {

    private final TutorialActivity tutorialActivity;
    /**
     * Read on each click rather than copied, so the listener always uses the fragment's current
     * page value.
     */
    final TutorialPageFragment fragment;

    TutorialBackClickListener(TutorialPageFragment fragment, TutorialActivity tutorialActivity) {
        this.fragment = fragment;
        this.tutorialActivity = tutorialActivity;
    }

    @Override
    public void onClick(View v) {
        // Asks the activity for the page before this one; the first page hides its Back button.
        tutorialActivity.goToPage(fragment.page - 1);
    }

}
