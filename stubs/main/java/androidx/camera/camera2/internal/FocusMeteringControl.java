// Compile-only stand-in for a CameraX internal (camera2's FocusMeteringControl), referenced only by library leftovers in app/adapters.
package androidx.camera.camera2.internal;

import androidx.camera.core.FocusMeteringResult;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

/**
 * Every method throws here, unlike CameraX's class, whose methods do their work.
 */
public class FocusMeteringControl {
    public Executor executor;
    public Integer currentAfState;
    public long focusTimeoutCounter;
    public boolean isAutoFocusCompleted;
    public boolean isFocusSuccessful;
    public CallbackToFutureAdapter.Completer<FocusMeteringResult> runningActionCompleter;
    public CallbackToFutureAdapter.Completer<Void> runningCancelCompleter;

    public boolean shouldTriggerAF() {
        throw new UnsupportedOperationException();
    }

    public void cancelFocusAndMeteringInternal(Object completer) {
        throw new UnsupportedOperationException();
    }
}
