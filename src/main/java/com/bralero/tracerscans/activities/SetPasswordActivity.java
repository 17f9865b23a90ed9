/*
 * Asks for a password on first use and forwards to MainActivity once one exists. onCreate skips
 * straight to MainActivity when PreferencesUtil already holds a non-empty password. Otherwise the
 * next button calls proceedToMain, which requires at least six characters, stores the text and
 * opens MainActivity with the pwentered extra.
 */
package com.bralero.tracerscans.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.databinding.ActivitySetPasswordBinding;
import com.bralero.tracerscans.util.PreferencesUtil;

public class SetPasswordActivity extends BaseInputActivity  {

    public ActivitySetPasswordBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_set_password);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // Runs before the watcher is attached. With existsPw true, the length check on the
        // still-empty field fails but navigation goes ahead, and nothing is stored.
        if (PreferencesUtil.getPassword(this) != null && !"".contentEquals(PreferencesUtil.getPassword(this)))
            proceedToMain(true);

        binding.setPasswordEdit.addTextChangedListener(passwordTextWatcher);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Runtime.getRuntime().gc();
    }

    /**
     * Leaving out super makes the back key do nothing, so this screen can only be left through
     * proceedToMain.
     */
    @Override
    public void onBackPressed() {
    }

    public final void proceedToMain(boolean existsPw) {
        int proceed = 1;

        hideKeyboard();

        // For example, "abc12" (five characters) shows error_password_short and stays on this
        // screen, while "abc123" is stored.
        if (getEditTextValue(binding.setPasswordEdit).length() < 6) {
            proceed = 0;
            setFieldError(binding.setPasswordErrorText, getString(R.string.error_password_short));
        }
        if (proceed != 0 || existsPw) {

            Runtime.getRuntime().gc();

            // A password already stored in prefs is kept
            if (!existsPw) PreferencesUtil.storePassword(this, getEditTextValue(binding.setPasswordEdit));

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("pwentered", true);
            startActivity(intent);
        }
    }

    public void onNext(View view) {
        proceedToMain(false);
    }

    public TextWatcher passwordTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Clears the error text before each edit of the password field, so a short-password
            // message disappears once the user types again.
            if (s.hashCode() == binding.setPasswordEdit.getText().hashCode()) {
                hideFieldError(binding.setPasswordErrorText);
            }
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }
}
