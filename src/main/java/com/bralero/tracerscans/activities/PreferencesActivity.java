package com.bralero.tracerscans.activities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.Snackbar;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.databinding.ActivityPreferencesBinding;
import com.bralero.tracerscans.util.PreferencesUtil;

import java.util.Calendar;

public class PreferencesActivity extends BaseInputActivity {

    public Context context;
    public ActivityPreferencesBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_preferences);
        context = this;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        context = this;
        // The watcher is attached only at the end of onCreate, so this initial setText does not
        // run its error-clearing code.
        binding.preferencesDaysEdit.setText(String.valueOf(PreferencesUtil.getDaysToExport(this)));
        binding.preferencesDaysEdit.requestFocus();
        // The year comes from the device clock each time the screen is created and is formatted
        // into about_manufacturer.
        binding.preferencesCopyrightText.setText(getString(R.string.about_manufacturer, Calendar.getInstance().get(Calendar.YEAR)));
        // If the package lookup throws, the version text keeps whatever the layout defines.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            binding.preferencesVersionText.setText(getString(R.string.about_version, getString(R.string.app_name), version));

        } catch (PackageManager.NameNotFoundException e) { /* Don't care */ }

        binding.preferencesDaysEdit.addTextChangedListener(daysTextWatcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Runtime.getRuntime().gc();

        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Checks run in order and only the first failing one sets an error. With more-days off, ""
     * gives not set, "0" gives not valid, "20" gives max 14 and "7" is stored. With more-days on,
     * "0" and "20" are stored, provided isValidByte accepts them.
     */
    public void onStorePreferences(View view) {
        int proceedToStore = 1;

        if (getDaysText().length() == 0) {
            proceedToStore = 0;

            setTextFieldError(binding.preferencesDaysEdit);
            setFieldError(binding.preferencesDaysError, getString(R.string.error_not_set));
        } else if (!isValidByte(getDaysText()) || (Integer.parseInt(getDaysText()) == 0 && !PreferencesUtil.getOptionMoreDays(context))) {
            proceedToStore = 0;

            setTextFieldError(binding.preferencesDaysEdit);
            setFieldError(binding.preferencesDaysError, getString(R.string.error_not_valid));
        } else if (!PreferencesUtil.getOptionMoreDays(context) && Integer.parseInt(getDaysText()) > 14) {
            proceedToStore = 0;

            setTextFieldError(binding.preferencesDaysEdit);
            setFieldError(binding.preferencesDaysError, getString(R.string.error_max_14));
        }

        if (proceedToStore != 0) {
            PreferencesUtil.storeDaysToExport(context, Integer.parseInt(getDaysText()));

            Snackbar.make(binding.preferencesHeaderContainer, R.string.settings_are_stored, Snackbar.LENGTH_LONG).show();
        }
    }

    public final String getDaysText() {
        return getEditTextValue(binding.preferencesDaysEdit);
    }

    public TextWatcher daysTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        // Runs before each edit of the days field, so a field marked red by a failed store returns
        // to normal on the next keystroke.
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (s.hashCode() == binding.preferencesDaysEdit.getText().hashCode()) {
                hideFieldError(binding.preferencesDaysError);
                hideTextFieldError(binding.preferencesDaysEdit);
            }
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
