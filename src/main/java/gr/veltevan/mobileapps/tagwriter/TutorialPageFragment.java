/*
 * Fragment for one tutorial page. It inflates the layout named tutorial_screen plus the page
 * number and hides Back on page 0. On page 3 it replaces Next with a login form whose Done and
 * create-account controls get listeners. Other pages wire Back and Next to listeners bound to the
 * hosting TutorialActivity.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;

public final class TutorialPageFragment extends SherlockFragment
{
  
    int page;


    /**
     * The framework recreates the fragment through this no-argument constructor, and page then
     * comes from the arguments in onCreateView.
     */
    public TutorialPageFragment()
    {
    }

    private TutorialPageFragment(int i)
    {
      page = i;
      // Kept in the arguments too, which a fragment restored after the process was killed gets back.
      Bundle arguments = new Bundle();
      arguments.putInt("page", i);
      setArguments(arguments);
    }

    public static Fragment newInstance(int i)
    {
      return new TutorialPageFragment(i);
    }

    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        super.onCreateView(layoutinflater, viewgroup, bundle);
        page = getArguments().getInt("page");
        // setRetainInstance keeps this fragment object across configuration changes of the
        // activity.
        setRetainInstance(true);
        TutorialActivity tutorialActivity = (TutorialActivity)getActivity();
        String layoutName = (new StringBuilder("tutorial_screen")).append(page).toString();
        // The layout is looked up by name, so page 2 gives tutorial_screen2. A name with no
        // matching layout gives identifier 0.
        ViewGroup view = (ViewGroup) layoutinflater.inflate(getActivity().getApplicationContext().getResources().
            getIdentifier(layoutName, "layout", "gr.veltevan.mobileapps.tagwriter"), null);
        Button backButton = (Button) view.findViewById(R.id.tutorial_footer_button_back);
        // The first page hides Back. INVISIBLE keeps the footer's spacing.
        if(page == 0)
        {
            backButton.setVisibility(View.INVISIBLE);
        } else
        {
          backButton.setOnClickListener(new TutorialBackClickListener(this, tutorialActivity));
        }
        Button nextButton = (Button)view.findViewById(R.id.tutorial_footer_button_next);
        // Page 3 is the last of the four pages counted by TutorialPagerAdapter and carries the
        // login form instead of a Next action.
        if(page == 3)
            {
              nextButton.setVisibility(View.INVISIBLE);
              EditText usernameField = (EditText)view.findViewById(R.id.tutorial_username);
              EditText passwordField = (EditText)view.findViewById(R.id.tutorial_password);
              (view.findViewById(R.id.done)).setOnClickListener(new TutorialDoneClickListener(this, usernameField, passwordField, tutorialActivity));
              (view.findViewById(R.id.createAccount)).setOnClickListener(new CreateAccountClickListener(this));
              return view;
        }
        else
        {
          nextButton.setOnClickListener(new TutorialNextClickListener(this, tutorialActivity));
          return view;
        }
    }

}
