/*
 * One adapter serves three callback interfaces, and each method assumes one particular target.
 * test needs a target that implements java.util.function.Predicate, onActivityResult needs a
 * SettingsActivity and onBarcodeDetected needs a BarcodeScannerActivity; any other pairing fails
 * with ClassCastException. onBarcodeDetected returns the barcode's raw value as the data URI of a
 * RESULT_OK intent, and onActivityResult reads that form back with getDataString. From it,
 * onActivityResult picks a device address and connects, or puts the scan button back.
 */
package app.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.util.Predicate;

import com.google.mlkit.vision.barcode.Barcode;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.BarcodeScannerActivity;
import com.bralero.tracerscans.activities.SettingsActivity;
import com.bralero.tracerscans.barcodescanner.BarcodeScannerProcessor;
import com.bralero.tracerscans.util.HelperUtil;

import java.util.Objects;

import timber.log.Timber;

public final class MultiCallbackHandler implements Predicate, BarcodeScannerProcessor.BarcodeUpdateListener, ActivityResultCallback {
    public final Object target;

    public MultiCallbackHandler(BarcodeScannerActivity target) {
        this.target = target;
    }

    public MultiCallbackHandler(SettingsActivity target) {
        this.target = target;
    }

    @Override
    public final boolean test(Object obj) {
        // Casts the argument to ClipData.Item, so any other object throws ClassCastException
        // before the target predicate runs.
        return ((java.util.function.Predicate) this.target).test((ClipData.Item) obj);
    }

    @Override
    public void onActivityResult(Object obj) {
        SettingsActivity activity = (SettingsActivity) this.target;
        ActivityResult result = (ActivityResult) obj;
        Objects.requireNonNull(activity);
        // Any result code other than RESULT_OK, or a null intent, leaves the screen as it is.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                // deviceLabel is overwritten even when the intent carries no data URI, in which
                // case getDataString gives null.
                activity.deviceLabel = data.getDataString();
                String deviceLabel = activity.deviceLabel;
                if (deviceLabel != null && deviceLabel.length() != 0) {
                    // The screen switches to the connecting state before the address is known. It
                    // is undone further down if no usable address results.
                    activity.binding.settingsScanBtn.setVisibility(View.GONE);
                    activity.binding.settingsScanRetryBtn.setVisibility(View.GONE);
                    activity.binding.settingsReadProgress.setVisibility(View.VISIBLE);
                    activity.binding.settingsTitleText.setText(activity.getString(R.string.connecting));

                    // A label containing ':' is used as the address unchanged. Only an
                    // all-alphanumeric label with at least one letter and one digit goes through
                    // convertIDToMac: "AB12" converts, but "ABCD" and "AB-12" clear macAddress.
                    if (activity.deviceLabel.contains(":")) {
                        activity.macAddress = activity.deviceLabel;
                    } else if (activity.deviceLabel.matches(".*[A-Za-z].*") && activity.deviceLabel.matches(".*[0-9].*") && activity.deviceLabel.matches("[A-Za-z0-9]*")) {
                        activity.macAddress = HelperUtil.convertIDToMac(activity.deviceLabel);
                    } else {
                        activity.macAddress = "";
                    }

                    Timber.d("[SETTINGSACTIVITY]  POD ADDRESS IS: " + activity.macAddress);

                    // A non-empty address connects and returns, which leaves the connecting state
                    // in place. An empty one falls through to the try-again reset.
                    if (!activity.macAddress.equals("")) {
                        activity.connectByAddress();
                        return;
                    }
                } else {
                    // An empty label shows the cancelled toast and then gets the same reset as a
                    // failed address.
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.scan_cancelled), Toast.LENGTH_LONG).show();
                }
                // Reached for an empty label or an empty macAddress. It restores the scan button
                // and hides the retry button and the progress.
                activity.binding.settingsTitleText.setText(activity.getString(R.string.try_again));
                activity.binding.settingsScanBtn.setVisibility(View.VISIBLE);
                activity.binding.settingsScanRetryBtn.setVisibility(View.GONE);
                activity.binding.settingsReadProgress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBarcodeDetected(Barcode barcode) {
        BarcodeScannerActivity activity = (BarcodeScannerActivity) this.target;
        Objects.requireNonNull(activity);
        Intent resultIntent = new Intent();
        resultIntent.setData(Uri.parse(barcode.getRawValue()));
        // RESULT_OK together with the data URI is the case the settings handler above acts on.
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }
}
