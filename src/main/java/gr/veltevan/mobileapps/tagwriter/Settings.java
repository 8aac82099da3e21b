package gr.veltevan.mobileapps.tagwriter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Settings, activity that manages user's settings 
 */
public class Settings extends SherlockActivity {

	/** Debug tag. */
	static final String TAG = Settings.class.getSimpleName();

	/**
	 * The currently configured user name. Null if none has been configured.
	 */
	public static String username = null;

	/**
	 * The currently configured password. Null if none has been configured.
	 */
	public static String password = null;

	/**
	 * Becomes true once loadSettings has copied preferences into the static fields. The static
	 * block sets it to false whenever the class is loaded.
	 */
	public static boolean loaded = false;
	
	/** Last time a credential was changed. */
	static long lastChangeTime = 0;

	/**
	 * User has finish reading the tutorial or not.
	 */
	private static boolean tutorialFinished = false;

	/** The text field showing the configured user name. */
	TextView usernameView;

	/** The hidden text field containing the configured password. */
	TextView passwordView;

	/** The current values of the user name and password, respectively. */
	String currentUsername, currentPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		if(!loaded)
			loadSettings(this);
		// Same file name and mode as loadSettings, so edits land where the next load reads them.
		preferences = getApplicationContext().getSharedPreferences("TagwriterPrefs",MODE_PRIVATE);
		// Working copies shown by the views. updateCredentials keeps them in step with the static
		// fields.
		currentUsername = username;
		currentPassword = password;

		View v;

		// Create the contents of the 'username' item in the settings
		// activity.
		v = findViewById(R.id.setting_username);
		((TextView) v.findViewById(R.id.settingHead))
				.setText(R.string.username);
		usernameView = ((TextView) v.findViewById(R.id.settingDetail));
		usernameView.setText(currentUsername != null ? currentUsername
				: getString(R.string.settings_no_username));
		v.setOnClickListener(new UsernameFieldClickListener(this));

		// Create the contents of the 'password' item in the settings
		// activity.
		v = findViewById(R.id.setting_password);
		((TextView) v.findViewById(R.id.settingHead))
				.setText(R.string.password);
		passwordView = (TextView) v.findViewById(R.id.settingDetail);
		passwordView.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		// The placeholder passes through the password transformation set above, so it is masked
		// too.
		passwordView.setText(currentPassword != null ? currentPassword
				: getString(R.string.settings_no_password));
		v.setOnClickListener(new PasswordFieldClickListener(this));

		((Button) findViewById(R.id.createAccount))
				.setOnClickListener(new SignUpClickListener(this));

		findViewById(R.id.done).setOnClickListener(new FinishClickListener(this));

		// After a configuration change this holds {field, typed text} from
		// onRetainNonConfigurationInstance. The open dialog is then rebuilt with that text. It is
		// null when no dialog was open.
		Object[] obj = (Object[]) getLastNonConfigurationInstance();

		if (obj != null) {
			pendingSetting = (SettingField) obj[0];
			if (pendingSetting != null) {
				String value = (String) obj[1];
				showSettingDialog(pendingSetting, value);
			}
		}
		
		findViewById(R.id.footer_mark).setOnClickListener(new FooterLinkClickListener(this));
	}

	/** The type of value that needs to be entered. */
	SettingField pendingSetting;

	/** The currently displayed 'change settings' dialog, if any. */
	AlertDialog settingDialog;

	SharedPreferences preferences;

	/**
	 * Shows a dialog to change the value of some setting.
	 * 
	 * @param t
	 *            the setting field to change
	 * @param value
	 *            the current value of the field
	 */
	void showSettingDialog(SettingField t, String value) {
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View textEntryView = factory.inflate(R.layout.change_setting,
				(ViewGroup) findViewById(R.id.new_setting));
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(textEntryView);

		switch (t) {
		case USERNAME:
			builder.setTitle(R.string.dialog_set_username);
			break;
		case PASSWORD:
			builder.setTitle(R.string.dialog_set_password);
			break;
		}

		builder.setPositiveButton(R.string.ok,
				new SettingsDialogClickListener(this, t));
		builder.setNegativeButton(R.string.cancel, null);

		final AlertDialog alertDialog = builder.create();
		alertDialog.show();
		// Kept so onRetainNonConfigurationInstance can read the typed text and dismiss the dialog.
		settingDialog = alertDialog;
		pendingSetting = t;
		// Looked up after show(), because the dialog's content views exist only once it is shown.
		EditText editText = (EditText) alertDialog
				.findViewById(R.id.new_setting);

		// A retained value takes precedence over the stored credential, so text typed before
		// rotation comes back.
		if (value != null) {
			if (t == SettingField.PASSWORD)
				editText.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			editText.setText(value);
		} else {
			switch (t) {
			case USERNAME:
				editText.setText(currentUsername);
				break;
			case PASSWORD:
				editText.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				editText.setText(currentPassword);
				break;
			}
		}
	}

	/**
	 * Stores the changed user name and/or password and refreshes the
	 * displayed values.
	 */
	void updateCredentials(String newUsername, String newPassword) {
		SharedPreferences.Editor editor = preferences.edit();
		// Only a non-null value that differs from the current one is stored. Null leaves that
		// credential unchanged. lastChangeTime moves only on a real change.
		if (newUsername != null && !newUsername.equals(username)) {
			currentUsername = newUsername;
			username = currentUsername;
			editor.putString("username", newUsername);
			lastChangeTime = SystemClock.elapsedRealtime();
		}
		if (newPassword != null && !newPassword.equals(password)) {
			currentPassword = newPassword;
			password = currentPassword;
			editor.putString("password", newPassword);
			lastChangeTime = SystemClock.elapsedRealtime();
		}
		// apply() writes to disk asynchronously, but the static fields are already updated, so
		// this process sees the new values at once.
		editor.apply();
		usernameView.setText(currentUsername != null ? currentUsername
				: getString(R.string.settings_no_username));
		usernameView.refreshDrawableState();
		passwordView.setText(currentPassword != null ? currentPassword
				: getString(R.string.settings_no_password));
		passwordView.refreshDrawableState();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		Object[] obj = null;
		if (pendingSetting != null && settingDialog != null && settingDialog.isShowing()) {
			EditText editText = (EditText) settingDialog
					.findViewById(R.id.new_setting);
			String value = editText.getText().toString();
			// Dismissed so the old window's dialog is not left attached. The next instance
			// rebuilds it from the returned array.
			settingDialog.dismiss();
			obj = new Object[2];
			obj[0] = pendingSetting;
			obj[1] = value;
		}
		return obj;
	}

	/**
	 * Tells whether the tutorial screen can be skipped.
	 */
	public static boolean isTutorialFinished() {
		return tutorialFinished;
	}

	/**
	 * Saves a flag indicating that the tutorial has been read through.
	 * 
	 * @param ctx
	 *            the application context
	 */
	public static void markTutorialFinished(Context ctx) {
		tutorialFinished = true;
		// The flag is true in memory right away. Storing it is left to a separate thread.
		new Thread(new TutorialFinishedSaver(ctx)).start();
	}

	/**
	 * Save the given user name and password as the current credentials. These
	 * will be loaded at the next start of the activity.
	 * 
	 * @param ctx
	 *            the application context
	 * @param username
	 *            the new user name
	 * @param password
	 *            the new password
	 */
	public static void saveCredentials(Context ctx, String username,
			String password) {
		Settings.username = username;
		Settings.password = password;
		// The fields and the change time update at once, before the background save finishes.
		lastChangeTime = SystemClock.elapsedRealtime();
		new Thread(new CredentialsSaver(ctx, username, password)).start();
	}

	static {
		loaded = false;
	}

	/**
	 * Load user name, password and 'tutorial read' flag from storage into the
	 * public static fields in this activity.
	 */
	public static void loadSettings(Context ctx) {
		// Must use the same file name and mode as onCreate.
		SharedPreferences preferences = ctx.getApplicationContext().getSharedPreferences("TagwriterPrefs",MODE_PRIVATE);
		tutorialFinished = preferences.getBoolean("tutorial_finished", false);
		username = preferences.getString("username", null);
		password = preferences.getString("password", null);

		loaded = true;

		// lastChangeTime starts at 0. The first load stamps it, and any earlier save keeps its own
		// time.
		if (lastChangeTime < 1) {
			lastChangeTime = SystemClock.elapsedRealtime();
		}
	}

	/**
	 * Get the time of the most recent change to the user name or password.
	 */
	public static long getLastChangeTime() {
		return lastChangeTime;
	}

	/**
	 * Report the given credentials status, and open the settings activity.
	 */
	public static void showErrorAndOpenSettings(Context ctx,
			CredentialsStatus statusHint) {

		// A switch on a null enum throws NullPointerException, so null is treated as NONE.
		if (statusHint == null)
			statusHint = CredentialsStatus.NONE;

		switch (statusHint) {
		case NO_CREDENTIALS:
			Toast.makeText(ctx, R.string.settings_missing, Toast.LENGTH_LONG)
					.show();
			break;
		case INVALID_CREDENTIALS:
			Toast.makeText(ctx, R.string.error_invalid_credentials,
					Toast.LENGTH_LONG).show();
			break;
		case NONE:
			break;
		}
		// The settings screen opens in every case, after any toast.
		ctx.startActivity(new Intent(ctx, Settings.class));
	}
}
