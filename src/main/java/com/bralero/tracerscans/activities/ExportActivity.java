/*
 * Exports the recorded data of one stored transponder, chosen by its list position, either as an
 * email attachment or into a document the user creates. onCreate restores the transponder list and
 * returns to MainActivity when the position or entry is unusable. onExport writes a temporary
 * file, shares it through the FileProvider and waits for result 9999. onStoreLocal asks the system
 * for a new document and writes into it on result 43. Each path ends in navigateToMain with status
 * 1 for a successful result and 2 otherwise.
 */
package com.bralero.tracerscans.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;
import androidx.databinding.DataBindingUtil;

import com.bralero.tracerscans.R;
import com.bralero.tracerscans.databinding.ActivityExportBinding;
import com.bralero.tracerscans.model.TransponderList;
import com.bralero.tracerscans.util.FileHelper;
import com.bralero.tracerscans.util.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

public class ExportActivity extends BaseInputActivity {

    public ActivityExportBinding binding;

    public Context context;
    public TransponderList.Transponder transponder;
    /**
     * -1 marks a missing "position" extra.
     */
    public int position = -1;
    public TransponderList transponderList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_export);
        context = this;

        // Hide the title-bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // With no usable position MainActivity is opened, yet onCreate keeps going, so the lookup
        // below still runs.
        position = getIntent().getIntExtra("position", -1);
        if (position < 0) {
            navigateToMain(2);
            collectGarbage();
        }

        transponderList = PreferencesUtil.restoreTransponderList(this);
        // A null or empty stored list is treated like a bad position.
        if (transponderList == null || transponderList.getTransponderList() == null || transponderList.getTransponderList().isEmpty()) {
            navigateToMain(2);
            collectGarbage();
        } else {
            try {
                // An out-of-range position throws here, and a null entry throws at getAddress
                // below; both land in the catch and go back to MainActivity.
                transponder = transponderList.getTransponderList().get(position);
                if (transponder == null) {
                    navigateToMain(2);
                    collectGarbage();
                }
                transponder.getAddress();
            } catch (Exception e) {
                navigateToMain(2);
                collectGarbage();
            }
        }

        // Prefills the address stored by an earlier export.
        binding.exportEmailEdit.setText(PreferencesUtil.getEmailAddress(this));
        binding.exportEmailEdit.addTextChangedListener(emailTextWatcher);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        collectGarbage();
        this.finish();
    }

    /**
     * The status goes out as the "exported" extra: 1 after an OK result, 2 after cancel, error or
     * missing data. CLEAR_TOP brings an existing MainActivity to the front instead of stacking a
     * new one.
     */
    public final void navigateToMain(Integer exportStatus) {
        Intent mainIntent = new Intent(this.getApplicationContext(), MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtra("exported", exportStatus);
        startActivity(mainIntent);
    }

    public final void collectGarbage() {
        Runtime.getRuntime().gc();
    }

    /**
     * Checks in order: empty text gives the no-email error, a malformed one gives the format
     * error, and only a valid address returns true.
     */
    public final boolean validateEmail() {
        boolean valid = false;
        if (getEmail().length() == 0) {
            setTextFieldError(binding.exportEmailEdit);
            setFieldError(binding.emailErrorText, getString(R.string.error_no_email));
        } else {
            if (isValidEmail(getEmail())) {
                valid = true;
            } else {
                setTextFieldError(binding.exportEmailEdit);
                setFieldError(binding.emailErrorText, getString(R.string.error_email_format));
            }
        }
        return valid;
    }

    public final String getEmail() {
        return getEditTextValue(binding.exportEmailEdit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ContentResolver contentResolver = this.getContentResolver();
        Timber.d("REQUEST CODE:  " + requestCode);
        switch (requestCode) {
            // 9999 is the share chooser from onExport; the file is already written, so only the
            // status is reported.
            case 9999:
                collectGarbage();
                if (resultCode == RESULT_OK) {
                    navigateToMain(1);
                } else {
                    navigateToMain(2);
                }
                break;

            // 43 is the document creation started by onStoreLocal.
            case 43:
                Timber.d("resultCode=" + resultCode);
                Timber.d("data=" + data);

                // resultCode will be Activity.RESULT_OK or RESULT_CANCEL
                Uri uri = null;
                if (data != null) {
                    uri = data.getData();
                }
                if (uri != null) {
                    try {
                        // Failing to keep write access is only logged; the write below still goes
                        // ahead with the access granted for this result.
                        contentResolver.takePersistableUriPermission(uri,
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (SecurityException e) {
                        Timber.e("FAILED TO TAKE PERMISSION");
                    } catch (NullPointerException e) {
                        Timber.d("missing URI?");
                        navigateToMain(2);
                        return;
                    }
                    // Any old local export file for this transponder is removed before the data
                    // goes to the chosen document.
                    FileHelper.removeFile(context, transponder.getAddress());
                    // Handle Across Dates.
                    boolean useDate = PreferencesUtil.getExportPerDate(context);
                    // The file argument is null and the data goes through the content resolver to
                    // the URI; onExport does the reverse.
                    FileHelper.addDataToFile(context, null, transponder, uri,
                            contentResolver, useDate);
                    collectGarbage();
                    if (resultCode == RESULT_OK) { //-1
                        // RESULT_OK is -1. not zero.
                        // Handle successful document save.
                        navigateToMain(1);
                    } else {
                        // RESULT_CANCEL is 0
                        navigateToMain(2);
                    }
                } else {
                    Timber.d("missing URI?");
                    navigateToMain(2);
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Leaves with status 2 and does not call super.
     */
    @Override
    public void onBackPressed() {
       navigateToMain(2);
    }

    public void onExport(View view) {
        hideKeyboard();
        if (validateEmail()) {
            // A transponder that failed to load sends the user back instead of exporting.
            if (transponder == null) {
                navigateToMain(2);
                collectGarbage();
            } else {
                // Store as default.
                PreferencesUtil.storeEmailAddress(this, getEmail());
                // Ensuring, there is only ONE single file at a time
                FileHelper.removeFile(context, transponder.getAddress());
                // Created after the old file is removed, so the attachment holds only this export.
                File exportFile = FileHelper.createExportFile(context, transponder.getAddress());
                // Handle Across Dates.
                boolean useDate = PreferencesUtil.getExportPerDate(context);
                FileHelper.addDataToFile(context, exportFile, transponder, null,
                        null, useDate);
                // Share the file through the FileProvider with temporary read and write access.
                Timber.d("GET URI FOR FILE");
                // The authority comes from the file_provider string resource and must match the
                // provider declared for the app.
                Uri exportUri = FileProvider.getUriForFile(context, getString(R.string.file_provider), exportFile);

                String emailAddress = getEmail();
                String[] emailAddresses = {emailAddress};

                // ACTION_SEND_MULTIPLE with EXTRA_STREAM as a list, though the list holds only one
                // URI.
                Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                sendIntent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " export");
                sendIntent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(exportUri)));
                // The result is handled as request 9999 in onActivityResult.
                startActivityForResult(Intent.createChooser(sendIntent, getString(R.string.export_header)), 9999);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onStoreLocal(View view) {
        hideKeyboard();
        if (validateEmail()) {
            if (transponder == null) {
                navigateToMain(2);
                collectGarbage();
            } else {
                // Store as default.
                PreferencesUtil.storeEmailAddress(this, getEmail());
                Intent fileCreateIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                fileCreateIntent.addCategory(Intent.CATEGORY_OPENABLE);
                fileCreateIntent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                // The suggested name comes from the transponder address; the user may change it in
                // the picker.
                String fileName = FileHelper.getFileName(transponder.getAddress());
                fileCreateIntent.putExtra(Intent.EXTRA_TITLE, fileName);
                startActivityForResult(fileCreateIntent, 43);
            }
        }
    }

    public TextWatcher emailTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing.
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Clears the email error markers as soon as an edit starts in the field whose text
            // matches by hash code.
            if (s.hashCode() == binding.exportEmailEdit.getText().hashCode()) {
                hideFieldError(binding.emailErrorText);
                hideTextFieldError(binding.exportEmailEdit);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Do nothing.
        }
    };
}
