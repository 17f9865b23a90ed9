// Compile-only stand-in for CameraX's ZoomState (camera-core), referenced only by library leftovers in app/adapters.
package androidx.camera.core;

public interface ZoomState {
}
