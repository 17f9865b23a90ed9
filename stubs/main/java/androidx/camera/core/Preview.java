// Stand-in for CameraX's Preview (androidx.camera:camera-core): hands the stand-in camera's frame to the surface provider.
package androidx.camera.core;

import android.graphics.Bitmap;

public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    public interface SurfaceProvider {
        /** Stand-in only: the request carries the frame itself (null once the camera stops). */
        void onSurfaceRequested(Bitmap frame);
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }

    /**
     * A provider set after binding gets no frame here, unlike in CameraX.
     */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    @Override
    public void attach(Bitmap frame) {
        if (surfaceProvider != null) surfaceProvider.onSurfaceRequested(frame);
    }
}
