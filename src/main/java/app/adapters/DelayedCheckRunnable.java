package app.adapters;

// Kind 0 re-posts the check to the control's executor; any other kind runs the check there.
public final class DelayedCheckRunnable implements Runnable {
    public final int kind;
    public final androidx.camera.camera2.internal.h_2 owner;
    public final long timestamp;

    public DelayedCheckRunnable(androidx.camera.camera2.internal.h_2 outer, long t, int k) {
        kind = k;
        owner = outer;
        timestamp = t;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Re-posts itself as kind 1, so the comparison runs on owner.b instead of the
                // calling thread.
                owner.b.execute(new DelayedCheckRunnable(owner, timestamp, 1));
                break;
            default:
                // only acts if the counter still holds the value this runnable was created with
                if (timestamp == owner.i)
                    owner.b(null);
                break;
        }
    }
}
