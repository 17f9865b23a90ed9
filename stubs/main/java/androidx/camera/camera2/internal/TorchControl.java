// Compile-only stand-in for a CameraX internal (camera2's TorchControl), referenced only by library leftovers in app/adapters.
package androidx.camera.camera2.internal;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.concurrent.Executor;

public class TorchControl {
    public Executor executor;
    public CallbackToFutureAdapter.Completer<Void> enableTorchCompleter;
    public boolean targetTorchEnabled;

    /**
     * Throws, unlike CameraX, which switches the torch here.
     */
    public void enableTorchInternal(CallbackToFutureAdapter.Completer completer, boolean enable) {
        throw new UnsupportedOperationException();
    }
}
