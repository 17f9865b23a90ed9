/*
 * Takes a license token from the user, sends it to the server and acts on the answer, which
 * arrives as a broadcast rather than as a return value. onValidate posts the token as JSON through
 * Api when the field is not empty and mBusy is false, and tokenReceiver, listening for the
 * validate-token action, parses the reply into ValidateTokenResponse. A valid reply stores the
 * server's feature flags in PreferencesUtil, marks the token validated and opens
 * SetPasswordActivity; a failure maps the server's error code to a field error or a toast. If the
 * token was already validated, onCreate starts SetPasswordActivity straight away.
 */
package com.bralero.tracerscans.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.databinding.ActivityValidateBinding;
import com.bralero.tracerscans.model.api.ValidateTokenPost;
import com.bralero.tracerscans.model.api.ValidateTokenResponse;
import com.bralero.tracerscans.network.Api;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PreferencesUtil;

import java.util.Objects;

/**
 * Validate license token
 */

public class ValidateActivity extends BaseInputActivity {

    public ActivityValidateBinding binding;

    /**
     * Compared against the lengths of the response's error strings, so a reply counts as
     * error-free only when both strings are empty.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * Attached to the token field in onCreate; it clears the error marks once the user starts
     * editing the token.
     */
    public TextWatcher tokenTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // Matches by hash code, so any text whose hash equals that of the token field's
            // current text clears the errors.
            if (charSequence.hashCode() == binding.validateTokenEdit.getText().hashCode()) {
                hideFieldError(binding.validateErrorText);
                hideTextFieldError(binding.validateTokenEdit);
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

        binding = DataBindingUtil.setContentView(this, R.layout.activity_validate);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // The validated flag is the one tokenReceiver stores on success; after starting the next
        // screen, this activity still completes its own setup below.
        if (PreferencesUtil.getServerCodeValidated(this)) {
            startActivity(new Intent(this, SetPasswordActivity.class));
        }

        //set textwatcher
        binding.validateTokenEdit.addTextChangedListener(tokenTextWatcher);

        //register receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bralero.tracerscans.network.ACTION_VALIDATE_TOKEN");
        // The receiver is registered here and again in onResume, while onDestroy unregisters it
        // once.
        ContextCompat.registerReceiver(this, tokenReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    public final void showTokenError(String error) {
        Objects.requireNonNull(error);
        // Only "invalid_token" and "expired_token" mark the field. Any other code, including the
        // empty string passed for unparseable replies, shows a generic toast, and a null code
        // throws NullPointerException from requireNonNull.
        switch (error) {
            case "invalid_token":
                setTextFieldError(binding.validateTokenEdit);
                setFieldError(binding.validateErrorText, getString(R.string.error_token_wrong));
                break;
            case "expired_token":
                setTextFieldError(binding.validateTokenEdit);
                setFieldError(binding.validateErrorText, getString(R.string.error_token_expired));
                break;
            default:
                Toast.makeText(this, getString(R.string.toast_something_went_wrong), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, and any exception here is ignored.
            unregisterReceiver(tokenReceiver);
        } catch (Exception e) {
        }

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

        //register receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bralero.tracerscans.network.ACTION_VALIDATE_TOKEN");
        ContextCompat.registerReceiver(this, tokenReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onValidate(View view) {
        hideKeyboard();
        boolean valid = true;
        // An empty token shows error_no_token and sends nothing.
        if (getEditTextValue(binding.validateTokenEdit).length() == 0) {
            setTextFieldError(binding.validateTokenEdit);
            setFieldError(binding.validateErrorText, getString(R.string.error_no_token));
            valid = false;
        }
        // The token is read from the field again here, and the request is skipped while mBusy is
        // true.
        if (valid && !mBusy)
            new Api().postValidateToken(new Gson().toJson(new ValidateTokenPost(this, getEditTextValue(binding.validateTokenEdit))), this);
    }


    //Broadcast receiver
    public final BroadcastReceiver tokenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context anyContext, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;

            if ("com.bralero.tracerscans.network.ACTION_VALIDATE_TOKEN".equals(action)) {
                // The server's JSON body travels in an extra keyed by the action string itself.
                String jsonResponse = intent.getStringExtra("com.bralero.tracerscans.network.ACTION_VALIDATE_TOKEN");
                String errorMessage = intent.getStringExtra("ERROR_MESSAGE");
                // An ERROR_MESSAGE extra takes precedence: it is shown as a toast and the JSON
                // extra is not parsed.
                if (errorMessage != null) {
                    Toast.makeText(ValidateActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Gson gson = new Gson();
                    try {
                        ValidateTokenResponse response = gson.fromJson(jsonResponse, ValidateTokenResponse.class);
                        // Success needs all four conditions: a parsed response, valid true, and
                        // empty error and errors strings. For example, valid true with error
                        // "expired_token" falls to the else branch and shows the expired-token
                        // message.
                        if (response != null && response.getValid() && response.getError().length() == DEFAULT_FLAG && response.getErrors().length() == DEFAULT_FLAG) {
                            hideFieldError(binding.validateErrorText);
                            hideTextFieldError(binding.validateTokenEdit);
                            // Storing this flag makes later launches of this screen skip straight
                            // to SetPasswordActivity.
                            PreferencesUtil.storeServerCodeValidated(ValidateActivity.this, true);
                            if (response.getLimited()) {
                                // Limited tokens record the current time stamp at validation;
                                // unlimited ones leave any stored value untouched.
                                PreferencesUtil.storeLimitedTime(ValidateActivity.this, HelperUtil.getCurrentDateTimeStamp());
                            }
                            // Each feature switch from the reply is copied into preferences before
                            // the next screen opens.
                            PreferencesUtil.storeShowDemo(ValidateActivity.this, response.getDemo());
                            PreferencesUtil.storeShowTimesync(ValidateActivity.this, response.getTimesync());
                            PreferencesUtil.storeShowCleanData(ValidateActivity.this, response.getClean());
                            PreferencesUtil.storeShowResetTracer(ValidateActivity.this, response.getResetTracer());
                            PreferencesUtil.storeShowBatterymode(ValidateActivity.this, response.getBatterymode());
                            PreferencesUtil.storeShowAllBatteriesmode(ValidateActivity.this, response.getAllbatteriesmode());
                            PreferencesUtil.storeShowBulkmode(ValidateActivity.this, response.getBulkmode());
                            PreferencesUtil.storeServerBulkmode(ValidateActivity.this, response.getServerBulkmode());
                            PreferencesUtil.storeExportPerDate(ValidateActivity.this, response.getExportperdate());
                            PreferencesUtil.storeMaskMac(ValidateActivity.this, response.getMaskmac());
                            PreferencesUtil.storeResetScanInterval(ValidateActivity.this, response.getResetscaninterval());
                            PreferencesUtil.storeOptionMoreDays(ValidateActivity.this, response.getMoreDays());

                            startActivity(new Intent(ValidateActivity.this, SetPasswordActivity.class));
                        } else {
                            if (response != null) {
                                showTokenError(response.getError());
                            } else {
                                showTokenError("");
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        // Malformed JSON is handled like an unknown error code, with a generic
                        // toast.
                        showTokenError("");

                    }
                }
            }
        }


    };

}
