// Compile-only stand-in for a CameraX internal (camera-core's SessionConfig), referenced only by library leftovers in app/adapters.
package androidx.camera.core.impl;

public class SessionConfig {
}
