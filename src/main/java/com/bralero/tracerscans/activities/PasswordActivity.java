/*
 * Gates protected screens behind the stored password and then opens the screen named by the
 * "destination" extra. The title follows the destination, and typing a sixth character or pressing
 * next checks the entry. A correct entry is remembered through PreferencesUtil, and on later
 * visits onCreate calls verifyAndProceed(true), which forwards without a correct entry. "position"
 * and "mac" are passed on for the export and download destinations.
 */
package com.bralero.tracerscans.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.databinding.ActivityPasswordBinding;
import com.bralero.tracerscans.util.PreferencesUtil;

public class PasswordActivity extends BaseInputActivity {

    public static final int ZERO_CODE = 0;
    public ActivityPasswordBinding binding;
    public Context context;
    /**
     * Empty when the extra is missing, which ends in the fallback title and finish() in
     * verifyAndProceed.
     */
    public String destination = "";
    public String mac = "";
    /**
     * -1 when absent; for "export" it makes verifyAndProceed finish instead of opening
     * ExportActivity.
     */
    public int position = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_password);

        // Hide the title-bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        context = this;

        if (getIntent().hasExtra("destination")) {
            destination = getIntent().getStringExtra("destination");
        }
        if (getIntent().hasExtra("position")) {
            position = getIntent().getIntExtra("position", -1);
        }
        if (getIntent().hasExtra("mac")) {
            mac = getIntent().getStringExtra("mac");
        }
        // Runs before the title and watcher are set, so a remembered password forwards at once;
        // the check still fails on the empty field, but the flag overrides it.
        if (PreferencesUtil.getPasswordEntered(this)) {
            verifyAndProceed(true);
        }
        // Unknown destinations, including "scan", get the generic title.
        if (destination.contentEquals("export")) {
            binding.passwordTitleText.setText(R.string.password_title_text_export);
        } else if (destination.contentEquals("download")) {
            binding.passwordTitleText.setText(R.string.password_title_text_download);
        } else if (destination.contentEquals("settings")) {
            binding.passwordTitleText.setText(R.string.password_title_text_settings);
        } else if (destination.contentEquals("clean")) {
            binding.passwordTitleText.setText(R.string.password_title_text_clear);
        } else if (destination.contentEquals("reset")) {
            binding.passwordTitleText.setText(R.string.password_title_text_reset);
        } else {
            binding.passwordTitleText.setText(R.string.password_title_text);
        }
        binding.passwordEdit.addTextChangedListener(passwordTextWatcher);
        binding.passwordEdit.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    public final String getPassword() {
        return getEditTextValue(binding.passwordEdit);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onNext(View view) {
        verifyAndProceed(false);
    }

    /**
     * Entries under 6 characters are rejected with the short-password error, and other wrong
     * entries with the wrong-password error.
     */
    public final void verifyAndProceed(boolean isAlreadyEntered) {
        boolean valid = true;
        if (getPassword().length() < 6) {
            valid = false;
            setFieldError(binding.passwordErrorText, getString(R.string.error_password_short));
        } else {
            // Compared against the password stored through PreferencesUtil.
            if (!getPassword().contentEquals(PreferencesUtil.getPassword(context))) {
                valid = false;
                setFieldError(binding.passwordErrorText, getString(R.string.error_password_wrong));
            }
        }
        // With isAlreadyEntered set, the destination opens even if the check above failed.
        if (valid || isAlreadyEntered) {
            hideKeyboard();
            Runtime.getRuntime().gc();
            // The remembered flag is only written after a real successful check, not on the
            // automatic path.
            if (!isAlreadyEntered) {
                PreferencesUtil.storePasswordEntered(this, true);
            }
            // "scan" and "download" both open ScanActivity with origin "password"; only "download"
            // adds the mac.
            if (destination.contentEquals("scan")) {
                Intent intent = new Intent(this, ScanActivity.class);
                intent.putExtra("origin", "password");
                startActivity(intent);
            } else if (destination.contentEquals("export")) {
                // Export without a list position can't pick a transponder, so the screen just
                // closes.
                if (position < 0) {
                    finish();
                } else {
                    Intent exportIntent = new Intent(this, ExportActivity.class);
                    exportIntent.putExtra("position", position);
                    startActivity(exportIntent);
                }
            } else if (destination.contentEquals("download")) {
                // A download without a device address likewise just closes.
                if (mac.equals("")) {
                    finish();
                } else {
                    Intent downloadIntent = new Intent(this, ScanActivity.class);
                    downloadIntent.putExtra("origin", "password");
                    downloadIntent.putExtra("mac", mac);
                    startActivity(downloadIntent);
                }
            } else if (destination.contentEquals("settings")) {
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
            } else if (destination.contentEquals("clean")) {
                Intent cleanIntent = new Intent(this, CleanActivity.class);
                startActivity(cleanIntent);
            } else if (destination.contentEquals("reset")) {
                Intent resetIntent = new Intent(this, ResetActivity.class);
                startActivity(resetIntent);
            } else {
                // Any other destination just closes this screen.
                finish();
            }
        }
    }

    public TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing.
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Hides the error text as soon as an edit starts in the field whose text matches by
            // hash code.
            if (s.hashCode() == binding.passwordEdit.getText().hashCode()) {
                hideFieldError(binding.passwordErrorText);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Auto-submits when the length reaches exactly 6, e.g. on the sixth typed character; a
            // longer stored password fails there and then needs the next button.
            if (s.length() == 6) {
                verifyAndProceed(false);
            }
        }
    };
}
