// Compile-only stand-in for a CameraX internal (camera2's SynchronizedCaptureSessionImpl), referenced only by library leftovers in app/adapters.
package androidx.camera.camera2.internal;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class SynchronizedCaptureSessionImpl {
    public CallbackToFutureAdapter.Completer startStreamingCompleter;

    public static void u(SynchronizedCaptureSessionImpl session) {
        throw new UnsupportedOperationException();
    }
}
