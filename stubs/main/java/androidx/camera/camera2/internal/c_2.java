// Compile-only stand-in for a CameraX internal (camera2's obfuscated camera implementation), referenced only by library leftovers in app/adapters.
package androidx.camera.camera2.internal;

import androidx.camera.core.impl.UseCaseAttachState;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public class c_2 {
    public enum e_2 { OPENED }

    public UseCaseAttachState a_4;
    public e_2 e;
    public CallbackToFutureAdapter.Completer p;

    public void e(String message, Throwable throwable) {
        throw new UnsupportedOperationException();
    }

    public void l() {
        throw new UnsupportedOperationException();
    }

    public void m() {
        throw new UnsupportedOperationException();
    }

    public void p(boolean abortInFlightCaptures) {
        throw new UnsupportedOperationException();
    }

    public void u() {
        throw new UnsupportedOperationException();
    }
}
