package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.camera.camera2.internal.Camera2CameraImpl;
import androidx.camera.core.ProcessingImageReader;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.core.util.Preconditions;

import com.jaredrummler.android.device.DeviceName;
import com.bralero.tracerscans.R;
import com.bralero.tracerscans.activities.ResetActivity;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PhoneInfoUtil;
import com.bralero.tracerscans.util.PreferencesUtil;

import timber.log.Timber;

// Shared callback implementation; the constructor used decides which callback is served.
public final class ResultAdapter implements CallbackToFutureAdapter.Resolver, Interpolator, ActivityResultCallback, DeviceName.Callback {
    /**
     * kind only picks the branch in attachCompleter. onActivityResult, getInterpolation and
     * onFinished cast target to their own type whatever the kind, so each must be called only on
     * an instance built with the matching constructor.
     */
    public final int kind;
    public final Object target;

    public ResultAdapter(Camera2CameraImpl target) {
        this.kind = 0;
        this.target = target;
    }

    public ResultAdapter(ResetActivity target) {
        this.kind = 4;
        this.target = target;
    }

    public ResultAdapter(ProcessingImageReader target) {
        this.kind = 1;
        this.target = target;
    }

    public ResultAdapter(String name) {
        this.kind = 3;
        this.target = name;
    }

    public ResultAdapter(Context context) {
        this.kind = 5;
        this.target = context;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Only kind 0 has its own branch. All other kinds fall to the default, which needs a
        // ProcessingImageReader target.
        switch (this.kind) {
            case 0: {
                Camera2CameraImpl camera = (Camera2CameraImpl) this.target;
                // A second attachCompleter on the same camera throws IllegalStateException once
                // camera.userReleaseNotifier has been set.
                Preconditions.checkState(camera.userReleaseNotifier == null,
                        "Camera can only be released once, so release completer should be null on creation.");
                camera.userReleaseNotifier = completer;
                return "Release[camera=" + camera + "]";
            }
            default: {
                ProcessingImageReader imageReader = (ProcessingImageReader) this.target;
                // The completer is assigned while holding imageReader.lock, so code that locks the
                // same object sees it.
                synchronized (imageReader.lock) {
                    imageReader.closeCompleter = completer;
                    return "ProcessingImageReader-close";
                }
            }
        }
    }

    @Override
    public void onActivityResult(Object resultObject) {
        ActivityResult result = (ActivityResult)resultObject;

        // Any other result code, or a null intent, leaves the screen unchanged and shows no
        // message.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();

            if (data != null) {
                ResetActivity activity = (ResetActivity) this.target;
                activity.deviceName = data.getDataString();

                // A null or empty scan counts as cancelled. After the toast it still falls through
                // to the try-again state below.
                if (activity.deviceName == null || activity.deviceName.length() == 0) {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.scan_cancelled),
                            Toast.LENGTH_LONG).show();
                } else {
                    // Input containing a colon is used as the address as is, e.g.
                    // "AA:BB:CC:11:22:33".
                    if (activity.deviceName.contains(":")) {
                        activity.macAddress = activity.deviceName;
                    } else if (activity.deviceName.matches(".*[A-Za-z].*") &&
                            activity.deviceName.matches(".*[0-9].*") &&
                            activity.deviceName.matches("[A-Za-z0-9]*")) {
                        // Taken only for letters and digits with at least one of each, e.g.
                        // "A1B2C3". "ABCDEF", "123456" or "A1-B2" skip this and clear macAddress.
                        activity.macAddress = HelperUtil.convertIDToMac(activity.deviceName);
                    } else {
                        activity.macAddress = "";
                    }

                    Timber.d("[RESETACTIVITY]  POD ADDRESS IS: " + activity.macAddress);

                    // If a macAddress exists set textView as scanned.
                    if (!activity.macAddress.equals("")) {
                        activity.binding.resetScanContainer.setVisibility(View.GONE);
                        activity.binding.resetTracerContainer.setVisibility(View.VISIBLE);
                        activity.binding.resetTitleText.setText(activity.getString(R.string.click_btn_to_reset));
                        // Shown without colons: "AA:BB:CC:11:22:33" displays as "AABBCC112233".
                        activity.binding.resetAddressTitle.setText(activity.macAddress.replace(":", ""));
                        return;
                    }
                }

                // Code reaches here only if some improper data was scanned, or
                // a failed scan occurred.
                activity.binding.resetTitleText.setText(activity.getString(R.string.try_again));
                activity.binding.resetScanContainer.setVisibility(View.VISIBLE);
                activity.binding.resetTracerContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public float getInterpolation(float input) {
        // target is the easing name. The interpolator is looked up again on every call, and its
        // double result is narrowed to float.
        return (float) Easing.getInterpolator((String)this.target).get(input);
    }

    @Override
    public void onFinished(DeviceName.DeviceInfo result, Exception e) {
        Context context = (Context)this.target;

        // Nothing is stored when the lookup gives no result or no market name. e is never
        // inspected.
        if (result != null && result.marketName != null) {
            PhoneInfoUtil.phoneType = result.marketName;
            PreferencesUtil.storePhoneName(context, result.marketName);
            PreferencesUtil.storePhoneNameSearched(context, true);
        }
    }
}
