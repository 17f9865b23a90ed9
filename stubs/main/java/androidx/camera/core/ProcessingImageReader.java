// Compile-only stand-in for a CameraX internal (camera-core's ProcessingImageReader), referenced only by library leftovers in app/adapters.
package androidx.camera.core;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class ProcessingImageReader {
    public final Object lock = new Object();
    public CallbackToFutureAdapter.Completer closeCompleter;
}
