// Compile-only stand-in for a CameraX internal (camera2's obfuscated capture session with a start-streaming future), referenced only by library leftovers in app/adapters.
package androidx.camera.camera2.internal;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class l_2 {
    public CallbackToFutureAdapter.Completer r;

    public static void u(l_2 session) {
        throw new UnsupportedOperationException();
    }
}
