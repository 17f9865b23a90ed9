package app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.CleanActivity;
import com.bralero.tracerscans.util.HelperUtil;

import timber.log.Timber;

// Shared callback implementation; the constructor used decides which callback is served.
public final class CleanFlowAdapter implements ActivityResultCallback, OnCompleteListener {
    /**
     * No method switches on kind: onActivityResult and onComplete cast
     * target to CleanActivity and ImageProxy whatever the kind.
     */
    public final int kind;
    public final Object target;

    public CleanFlowAdapter(CleanActivity activity) {
        this.kind = 5;
        this.target = activity;
    }

    @Override
    public void onActivityResult(Object resultObject) {
        ActivityResult result = (ActivityResult)resultObject;

        // Any other result code, or a null intent, leaves the screen unchanged and shows no
        // message.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();

            if (data != null) {
                    CleanActivity activity = (CleanActivity) this.target;
                    activity.lastInput = data.getDataString();

                    // A null or empty scan counts as cancelled. After the toast it still falls
                    // through to the try-again state below.
                    if (activity.lastInput == null || activity.lastInput.length() == 0) {
                        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.scan_cancelled),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Input containing a colon is used as the address as is, e.g.
                        // "AA:BB:CC:11:22:33".
                        if (activity.lastInput.contains(":")) {
                            activity.macAddress = activity.lastInput;
                        } else if (activity.lastInput.matches(".*[A-Za-z].*") &&
                                activity.lastInput.matches(".*[0-9].*") &&
                                activity.lastInput.matches("[A-Za-z0-9]*")) {
                            // Taken only for letters and digits with at least one of each, e.g.
                            // "A1B2C3". "ABCDEF", "123456" or "A1-B2" skip this and clear macAddress.
                            activity.macAddress = HelperUtil.convertIDToMac(activity.lastInput);
                        } else {
                            activity.macAddress = "";
                        }

                        Timber.d("[CLEANACTIVITY]  POD ADDRESS IS: " + activity.macAddress);

                        // If a macAddress exists set textView as scanned.
                        if (!activity.macAddress.equals("")) {
                            activity.binding.cleanScanContainer.setVisibility(View.GONE);
                            activity.binding.cleanTracerContainer.setVisibility(View.VISIBLE);
                            activity.binding.cleanTitleText.setText(activity.getString(R.string.click_btn_to_erase));
                            // Shown without colons: "AA:BB:CC:11:22:33" displays as
                            // "AABBCC112233".
                            activity.binding.cleanAddressTitle.setText(activity.macAddress.replace(":", ""));
                            return;
                        }
                    }

                    // Code reaches here only if some improper data was scanned, or
                    // a failed scan occurred.
                    activity.binding.cleanTitleText.setText(activity.getString(R.string.try_again));
                    activity.binding.cleanScanContainer.setVisibility(View.VISIBLE);
                    activity.binding.cleanTracerContainer.setVisibility(View.GONE);

            }
        }
    }

    public CleanFlowAdapter(ImageProxy image) {
        this.kind = 6;
        this.target = image;
    }

    /**
     * onComplete fires on success, failure and cancellation alike, so the image is closed in every
     * case.
     */
    @Override
    public void onComplete(Task task) {
        ((ImageProxy)target).close();
    }

}
