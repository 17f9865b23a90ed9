/*
 * Subclasses call these helpers from their own handlers, and nothing here calls back into them. An
 * error is shown in two independent ways, a red tint on the field and a separate error text view,
 * and each has its own undo. The checks return booleans and never throw.
 */
package com.bralero.tracerscans.activities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

/**
 * Base of the screens with input fields: reading a field, marking a field and its error text, the
 * byte and e-mail checks, and hiding the soft keyboard.
 */
public class BaseInputActivity extends AppCompatActivity {

    // A screen sends no request while this is true.
    public boolean mBusy = false;

    /**
     * Null text counts as empty, and spaces at both ends are dropped, so "  ab " gives "ab".
     */
    public String getEditTextValue(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    // Tints the field red; hideTextFieldError takes the tint away again.
    public void setTextFieldError(EditText editText) {
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(Color.RED));
    }

    public void hideTextFieldError(EditText editText) {
        ViewCompat.setBackgroundTintList(editText, null);
    }

    public void setFieldError(TextView errorView, String message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideFieldError(TextView errorView) {
        errorView.setVisibility(View.GONE);
    }

    // A whole number from 0 to 255.
    public boolean isValidByte(String value) {
        try {
            int number = Integer.parseInt(value);
            return number >= 0 && number <= 255;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Null or empty is rejected before the pattern runs.
     */
    public boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // With nothing focused, the decor view's window token is used, which still closes the
        // keyboard of this window.
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
