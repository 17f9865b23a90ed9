// Compile-only stand-in for a CameraX internal (camera2's obfuscated focus-metering control), referenced only by library leftovers in app/adapters.
package androidx.camera.camera2.internal;

import androidx.camera.core.FocusMeteringResult;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

public class h_2 {
    public Executor b;
    public Integer g;
    public long i;
    public boolean j;
    public boolean k;
    public CallbackToFutureAdapter.Completer<FocusMeteringResult> r;
    public CallbackToFutureAdapter.Completer<Void> s;

    public boolean j() {
        throw new UnsupportedOperationException();
    }

    public void b(Object action) {
        throw new UnsupportedOperationException();
    }
}
