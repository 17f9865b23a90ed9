/*
 * Lets the user edit two time-sync settings, a waiting time and an output value, which onCreate
 * prefills from PreferencesUtil. Both edit fields share one TextWatcher that clears a field's
 * error marks as soon as its text starts to change. onStorePreferences, the button handler,
 * validates the waiting time first and checks the output value only if that passes, marking the
 * first failing field with an error. Both values are written to preferences, followed by a
 * snackbar, only when both pass.
 */
package com.bralero.tracerscans.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.Snackbar;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.databinding.ActivityTimesyncPreferencesBinding;
import com.bralero.tracerscans.util.PreferencesUtil;

/**
 * Time sync preferences
 */

public class TimeSyncPreferencesActivity extends BaseInputActivity {

    /**
     * Set to this activity in onCreate and passed to PreferencesUtil when reading and storing.
     */
    public Context context;
    public ActivityTimesyncPreferencesBinding binding;

    /**
     * Registered on both edit fields in onCreate after their initial text is set, so the prefill
     * does not trigger it.
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // The field being edited is found by matching the incoming text object against each
            // field's current text. Text matching neither field changes nothing.
            if (charSequence == binding.tspreferencesWaitingEdit.getText()) {
                hideFieldError(binding.tspreferencesWaitingError);
                hideTextFieldError(binding.tspreferencesWaitingEdit);
            } else if (charSequence == binding.tspreferencesOutputEdit.getText()) {
                hideFieldError(binding.tspreferencesOutputError);
                hideTextFieldError(binding.tspreferencesOutputEdit);
            }

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_timesync_preferences);
        context = TimeSyncPreferencesActivity.this;

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        context = this;

        binding.tspreferencesWaitingEdit.setText(String.valueOf(PreferencesUtil.getWaitingTimeForTimeSync(this)));
        binding.tspreferencesOutputEdit.setText(String.valueOf(PreferencesUtil.getOutputForTimeSync(context)));

        binding.tspreferencesWaitingEdit.addTextChangedListener(textWatcher);
        binding.tspreferencesOutputEdit.addTextChangedListener(textWatcher);

    }

    /**
     * Returns the waiting field's text through the base class helper; onStorePreferences calls it
     * again for each check rather than keeping the value.
     */
    public final String getWaitingValue() {
        return getEditTextValue(binding.tspreferencesWaitingEdit);
    }

    public final String getOutputValue() {
        return getEditTextValue(binding.tspreferencesOutputEdit);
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


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Validation stops at the first failing field. For example, a waiting time of 150 passes the
     * empty check, then fails the 100/200/250 check, shows error_waiting_time, and leaves the
     * output field unchecked and nothing stored.
     */
    public void onStorePreferences(View view) {
        boolean dataIsOk = true;

        //check waitingTime
        if (getWaitingValue().length() == 0) {
            dataIsOk = false;
            setTextFieldError(binding.tspreferencesWaitingEdit);
            setFieldError(binding.tspreferencesWaitingError, getString(R.string.error_not_set));

        } else if (!isValidByte(getWaitingValue())) {
            dataIsOk = false;
            setTextFieldError(binding.tspreferencesWaitingEdit);
            setFieldError(binding.tspreferencesWaitingError, getString(R.string.error_not_valid));

        } else {

            // Only 100, 200 and 250 are accepted; the empty branch is the pass path, and dataIsOk
            // stays true.
            if (Integer.parseInt(getWaitingValue()) == 250 ||
                    Integer.parseInt(getWaitingValue()) == 100 ||
                    Integer.parseInt(getWaitingValue()) == 200
            ) {
            } else {
                dataIsOk = false;
                setTextFieldError(binding.tspreferencesWaitingEdit);
                setFieldError(binding.tspreferencesWaitingError, getString(R.string.error_waiting_time));

            }
        }

        //check output value, only once the waiting time is accepted
        if (dataIsOk) {
            // The output value goes through the same three stages as the waiting time: not empty,
            // then isValidByte, then an allowed value.
            if (getOutputValue().length() == 0) {
                dataIsOk = false;
                setTextFieldError(binding.tspreferencesOutputEdit);
                setFieldError(binding.tspreferencesOutputError, getString(R.string.error_not_set));

            } else if (!isValidByte(getOutputValue())) {
                dataIsOk = false;
                setTextFieldError(binding.tspreferencesOutputEdit);
                setFieldError(binding.tspreferencesOutputError, getString(R.string.error_not_valid));

            } else {

                // Only 3 and 4 pass; for example, output 5 sets error_output_value and blocks
                // storing even though the waiting time was accepted.
                if (Integer.parseInt(getOutputValue()) == 3 ||
                        Integer.parseInt(getOutputValue()) == 4
                ) {
                } else {
                    dataIsOk = false;
                    setTextFieldError(binding.tspreferencesOutputEdit);
                    setFieldError(binding.tspreferencesOutputError, getString(R.string.error_output_value));

                }
            }
        }

        if (dataIsOk) {
            //store data and show snackbar
            PreferencesUtil.storeWaitingTimeForTimeSync(context, Integer.parseInt(getWaitingValue()));
            PreferencesUtil.storeOutputForTimeSync(context, Integer.parseInt(getOutputValue()));
            Snackbar.make(binding.tspreferencesHeaderContainer, R.string.settings_are_stored, Snackbar.LENGTH_LONG).show();

        }
    }
}
