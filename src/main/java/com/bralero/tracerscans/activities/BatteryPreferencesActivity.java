package com.bralero.tracerscans.activities;

import app.listeners.PreferencesCancelListener;
import app.listeners.PreferencesPermissionListener;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.Snackbar;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.databinding.ActivityBatteryPreferencesBinding;
import com.bralero.tracerscans.util.BatteryUtil;
import com.bralero.tracerscans.util.LoggingUtil;
import com.bralero.tracerscans.util.PermissionUtil;
import com.bralero.tracerscans.util.PreferencesUtil;

import app.adapters.MainThreadTask;
import app.adapters.UiRunnable;

import timber.log.Timber;

/**
 * Screen for the battery-mode settings: the hours for the offline worker and the email address. It
 * also shows the state of location permission, OS optimizations, the battery popup and power
 * saving.
 */
public class BatteryPreferencesActivity extends BaseInputActivity {
    public static final int DEFAULT_REQUEST_CODE = 0;

    //local variables
    public ActivityBatteryPreferencesBinding binding;
    public Context context;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //inflate layout with the xml binding
        binding = DataBindingUtil.setContentView(this, R.layout.activity_battery_preferences);
        context = this;

        //get the actionbar and remove settings of it
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(false);
        }
        context = this;

        //initialize and get the set values of the preferences
        final int hours = PreferencesUtil.getHoursForBatteryMode(this);
        // The fields are filled before the watchers are attached below, so prefilling them
        // triggers no watcher calls.
        binding.battpreferencesHoursEdit.setText(String.valueOf(hours));
        final String email = PreferencesUtil.getEmailAddress(context);
        binding.battpreferencesEmailEdit.setText(email);

        //listen to changes in the preferences
        binding.battpreferencesEmailEdit.addTextChangedListener(inputWatcher);
        // A single watcher serves both fields and tells them apart in beforeTextChanged.
        binding.battpreferencesHoursEdit.addTextChangedListener(inputWatcher);
    }

    /**
     * Free memory and finish the activity
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
        finish();
    }

    /**
     * If the activity is resumed, it checks the statusses of all the settings
     */
    @Override
    public void onResume() {
        // All status rows are rebuilt on each resume, so changes made in system settings show up
        // when the user returns.
        final boolean locationAllowed = PermissionUtil.checkLocationPermission(this);
        Timber.d("[PREFERENCESBATTERY] LOCATION STATUS IS: " + (locationAllowed ? "ALLOWED" : "DISABLED"));
        // The location row is always visible. The button appears only while permission is missing,
        // and the image only once it is granted.
        binding.permissionLocationContainer.setVisibility(View.VISIBLE);
        binding.permissionLocationBtn.setVisibility(locationAllowed ? View.INVISIBLE : View.VISIBLE);
        binding.permissionLocationImg.setVisibility(locationAllowed ? View.VISIBLE : View.INVISIBLE);

        //get battery setting status
        final boolean omitted = BatteryUtil.hasOSOptimizationsSet(this);
        // Button and image are inverse. The image shows only when the OS optimizations are
        // omitted.
        binding.permissionDozeBtn.setVisibility(omitted ? View.INVISIBLE : View.VISIBLE);
        binding.permissionDozeImg.setVisibility(omitted ? View.VISIBLE : View.INVISIBLE);
        // The battery row counts as done only when the battery popup has been shown and the
        // optimizations are omitted.
        final boolean batteryOmitted = PreferencesUtil.getBatteryPopupShown(this) && omitted;
        binding.permissionBattBtn.setVisibility(batteryOmitted ? View.INVISIBLE : View.VISIBLE);
        binding.permissionBattImg.setVisibility(batteryOmitted ? View.VISIBLE : View.INVISIBLE);

        //get powersave status
        final boolean powerSaver = BatteryUtil.checkPowerSavingMode(this);
        // Reversed from the other rows: the button shows while power saving is on, and the image
        // shows while it is off.
        binding.permissionPowersavingBtn.setVisibility(powerSaver ? View.VISIBLE : View.INVISIBLE);
        binding.permissionPowersavingImg.setVisibility(powerSaver ? View.INVISIBLE : View.VISIBLE);
        super.onResume();
    }

    /**
     * When the store button is tapped, the inputfields are checked for the needed input
     *
     * @param view
     */
    public void onStorePreferences(final View view) {
        //validate input
        boolean valid = true;

        //check if the hours to the offline worker is filled in
        if (getHoursInput().length() == 0) {
            // The checks are nested, so at most one field shows an error. The email is checked
            // only after the hours pass.
            setTextFieldError(binding.battpreferencesHoursEdit);
            setFieldError(binding.battpreferencesHoursError, getString(R.string.error_not_set));
            valid = false;
        } else {
            //check if the input to the hours is valid
            if (!isValidByte(getHoursInput())) {
                // The hours text is parsed with parseInt below only after isValidByte has accepted
                // it.
                setTextFieldError(binding.battpreferencesHoursEdit);
                setFieldError(binding.battpreferencesHoursError, getString(R.string.error_not_valid));
                valid = false;
            } else {
                //check if the submitted value for the hours is correct: 1-24
                if (Integer.parseInt(getHoursInput()) > 24 || Integer.parseInt(getHoursInput()) == 0) {
                    // The accepted range is 1 to 24. For example, "0" and "25" both get the hours
                    // error.
                    setTextFieldError(binding.battpreferencesHoursEdit);
                    setFieldError(binding.battpreferencesHoursError, getString(R.string.error_hours));
                    valid = false;
                } else {
                    //check input of the email adress
                    if (getEmailInput().length() == 0) {
                        // Reached only when the hours are valid. An email that is empty or badly
                        // formatted blocks the store.
                        setTextFieldError(binding.battpreferencesEmailEdit);
                        setFieldError(binding.battpreferencesEmailError, getString(R.string.error_no_email));
                        valid = false;
                    } else if (!isValidEmail(getEmailInput())) {
                        setTextFieldError(binding.battpreferencesEmailEdit);
                        setFieldError(binding.battpreferencesEmailError, getString(R.string.error_email_format));
                        valid = false;
                    }
                }
            }
        }

        //on a correct input, store the value in the preferences and show a snackbar message
        if (valid) {
            //store preferences
            PreferencesUtil.storeHoursForBatteryMode(context, Integer.parseInt(getHoursInput()));
            // Both values are written only when every check passed. An invalid form stores
            // nothing.
            PreferencesUtil.storeEmailAddress(context, getEmailInput());

            Snackbar.make(binding.battpreferencesHeaderContainer, R.string.settings_are_stored, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * String value of the filled in email address
     *
     * @return
     */
    public final String getEmailInput() {
        return getEditTextValue(binding.battpreferencesEmailEdit);
    }

    /**
     * String value of the filled in hours input
     *
     * @return
     */
    public final String getHoursInput() {
        return getEditTextValue(binding.battpreferencesHoursEdit);
    }

    /**
     * After an activity result has come back, wait the UI thread for a second so the activitie status change correctly
     *
     * @param requestCode the code of the request
     * @param resultCode  the code of the result.
     * @param data        the intent with some extra data
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 9999) {
            // Only results for request code 9999 schedule the task. It runs on the main looper
            // after 1000 ms.
            new Handler(Looper.getMainLooper()).postDelayed(new MainThreadTask(this), 1000L);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handle the back button as usual
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * When the open settings is tapped for omitting the OS optimizations
     *
     * @param view
     */
    public void onOpenBatterySettings(final View view) {
        Timber.d("[PREFERENCESBATTERY] OPEN BATTERY SETTINGS");
        // The popup is marked as shown before the dialog opens, so onResume counts it even if the
        // user leaves the dialog without changing anything.
        PreferencesUtil.updateBatteryPopupShown(this, true);
        BatteryUtil.showBatteryOptimizationDialog(this);
    }

    /**
     * On pause of the activity
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * When 'request' is tapped for omitting the OS optimizations (ignore battery settings)
     *
     * @param view
     */
    public void onRequestBatt(final View view) {
        Timber.d("[PREFERENCESBATTERY] REQUEST BATTERY");
        BatteryUtil.showOSOptimizationDialog(this);
    }

    /**
     * If the request to omit (or ask for) permissions (to OS or bluetooth) is tapped, start those asked permissions
     *
     * @param requestCode  the request code of the window
     * @param permissions  string containing the used permissions
     * @param grantResults integer containing the code of the results for the asked permissions
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Request code 4. Only the first grant result is checked.
            case PermissionUtil.REQUEST_ALL_PERMISSIONS:
                //when a permission is granted, send a broadcast so the scanning can be restarted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted. A function call to start scanning again
                    final Intent intent = new Intent("com.bralero.tracerscans.service.ACTION_RESTART_SCAN");
                    sendBroadcast(intent);
                } else {
                    //the scanning can not be started again, so a notification is shown
                    runOnUiThread(new UiRunnable(this));
                }
                break;

            // Other request codes go to the default handling.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * On the icon for omitting al permissions an alert dialog is shown to ask for those permissions
     *
     * @param view
     */
    public void onRequestPhonePermissionLocation(final View view) {
        //check if permission is already given
        if (!PermissionUtil.checkPermission(this, PermissionUtil.ALL_PERMISSIONS)) {
            //create, show dialog
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.location_title))
                    .setMessage(getString(R.string.location_content_background))
                    .setPositiveButton(R.string.location_button, new PreferencesPermissionListener(this))
                    .create();
            // The dialog appears only while at least one of ALL_PERMISSIONS is missing. Otherwise
            // the tap does nothing.
            dialog.show();
        }
    }

    /**
     * When the request power save is tapped, a dialog is shown
     *
     * @param view
     */
    public void onRequestPowerSave(final View view) {
        Timber.d("[PREFERENCESBATTERY] REQUEST POWER SAVE");
        BatteryUtil.showPowerSavingDialog(this);
    }

    /**
     * When the send log button is tapped, this method can be used to write some text data to the logfile
     *
     * @param view
     */
    public void onSendLog(final View view) {
        // Writes a "TEST" line to the log file before sharing it.
        LoggingUtil.writeToLog("TEST", this, "green");
        LoggingUtil.shareFile(this);
    }

    /**
     * When a help button is tapped, a popup is shown with the correct help text. This is done by taking the view's tag.
     *
     * @param view
     */
    public void onShowHelpDialog(final View view) {
        // The view needs a tag. The tag must name a string resource, and a second resource named
        // tag + "_help" must also exist. A BadTokenException, raised when the window can no longer
        // show a dialog, is ignored.
        try {
            //get the correct tag and build a dialog with the correct content data
            final String tag = view.getTag().toString();
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(getResources().getIdentifier(tag, "string", getPackageName())))
                    .setMessage(getString(getResources().getIdentifier(tag + "_help", "string", getPackageName())))
                    .setPositiveButton(R.string.ok_button, PreferencesCancelListener.instance)
                    .create();
            dialog.show();
        } catch (WindowManager.BadTokenException ignored) {
        }
    }

    //check if the values of the inputfields are set and valid
    public TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The field is identified by its text object, so fields holding equal text are told
            // apart.
            if (s == binding.battpreferencesEmailEdit.getText()) {
                hideFieldError(binding.battpreferencesEmailError);
                hideTextFieldError(binding.battpreferencesEmailEdit);
            } else if (s == binding.battpreferencesHoursEdit.getText()) {
                hideFieldError(binding.battpreferencesHoursError);
                hideTextFieldError(binding.battpreferencesHoursEdit);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
