/*
 * Copies the scanner's result into activity.mac and then asks the activity to connect. The order
 * matters, because startConnectionFromMac works from mac.
 */
package callbacks;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.bralero.tracerscans.activities.ScanActivity;

/**
 * Receives the barcode scanner's result for ScanActivity. The scanned value comes back as the
 * result's data string. Any other outcome leaves the value empty, which startConnectionFromMac
 * reports as a cancelled scan.
 */
public final class ScanResultCallback implements ActivityResultCallback<ActivityResult> {
    public final ScanActivity activity;

    public ScanResultCallback(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        Intent data = result.getData();
        String value = null;
        if (result.getResultCode() == Activity.RESULT_OK && data != null) {
            value = data.getDataString();
        }
        // A null value becomes "", so mac is never null here; a cancelled scan and a result
        // without data end up the same way.
        activity.mac = value == null ? "" : value;
        activity.startConnectionFromMac();
    }
}
