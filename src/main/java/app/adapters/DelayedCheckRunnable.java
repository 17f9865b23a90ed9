package app.adapters;

import androidx.camera.camera2.internal.FocusMeteringControl;

// Kind 0 re-posts the check to the control's executor; any other kind runs the check there.
public final class DelayedCheckRunnable implements Runnable {
    public final int kind;
    public final FocusMeteringControl focusMeteringControl;
    public final long timeoutId;

    public DelayedCheckRunnable(FocusMeteringControl focusMeteringControl, long timeoutId, int kind) {
        this.kind = kind;
        this.focusMeteringControl = focusMeteringControl;
        this.timeoutId = timeoutId;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Re-posts itself as kind 1, so the comparison runs on the executor instead of the
                // calling thread.
                focusMeteringControl.executor.execute(new DelayedCheckRunnable(focusMeteringControl, timeoutId, 1));
                break;
            default:
                // only acts if the counter still holds the value this runnable was created with
                if (timeoutId == focusMeteringControl.focusTimeoutCounter)
                    focusMeteringControl.cancelFocusAndMeteringInternal(null);
                break;
        }
    }
}
