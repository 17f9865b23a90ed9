package app.adapters;

import android.hardware.camera2.CameraCaptureSession;

import androidx.camera.camera2.internal.Camera2CameraControlImpl;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * attachCompleter handles mode 0 and DeferrableSurface targets. a expects an e_2 target. The
 * target's type follows the constructor used.
 */
public final class SessionCallback implements CallbackToFutureAdapter.Resolver, androidx.camera.camera2.internal.d_2.a_2 {
    public final int mode;
    public final Object target;

    public SessionCallback(Camera2CameraControlImpl target) {
        this.mode = 0;
        this.target = target;
    }

    public SessionCallback(androidx.camera.camera2.internal.e_2 target) {
        this.mode = 1;
        this.target = target;
    }

    public SessionCallback(DeferrableSurface target) {
        this.mode = 2;
        this.target = target;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.mode) {
            case 0:
                Camera2CameraControlImpl this_ = (Camera2CameraControlImpl) this.target;
                // The work is queued on executor b, and SessionConfigUpdateTask finishes the
                // completer.
                this_.b.execute(new SessionConfigUpdateTask(this_, completer));
                return "updateSessionConfigAsync";
            default:
                DeferrableSurface surface = (DeferrableSurface) this.target;
                // The completer is stored under lock a, so code holding the same lock sees it.
                synchronized (surface.a) {
                    surface.d = completer;
                }
                return "DeferrableSurface-termination(" + surface + ")";
        }
    }

    public void a(CameraCaptureSession captureSession, int status, boolean mostRecentSession) {
        androidx.camera.camera2.internal.e_2 owner = (androidx.camera.camera2.internal.e_2) this.target;
        // Under lock a, k runs with g only while the state is OPENED; any other state does
        // nothing. The callback's arguments are never read.
        synchronized (owner.a) {
            if (owner.l == androidx.camera.camera2.internal.e_2.c_2.OPENED)
                owner.k(owner.g);
        }
    }
}
