// Compile-only stand-in for a CameraX internal (camera2's obfuscated torch control), referenced only by library leftovers in app/adapters.
package androidx.camera.camera2.internal;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

public class n_2 {
    public Executor d;
    public CallbackToFutureAdapter.Completer<Void> f_3;
    public boolean g;

    public void a(CallbackToFutureAdapter.Completer completer, boolean enable) {
        throw new UnsupportedOperationException();
    }
}
