// Compile-only stand-in for a CameraX internal (camera2's SynchronizedCaptureSessionOpener), referenced only by library leftovers in app/adapters.
package androidx.camera.camera2.internal;

public class SynchronizedCaptureSessionOpener {
}
