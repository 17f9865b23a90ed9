// Compile-only stand-in for a CameraX internal (camera-core's obfuscated processing image reader), referenced only by library leftovers in app/adapters.
package androidx.camera.core;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public class p_2 {
    public final Object a = new Object();
    public CallbackToFutureAdapter.Completer k;
}
