// Stand-in for CameraX's UseCase (androidx.camera:camera-core): what ProcessCameraProvider's stand-in camera feeds while bound.
package androidx.camera.core;

import android.graphics.Bitmap;

public abstract class UseCase {
    /** Stand-in only: the camera starts feeding this use case with its frame, or stops when frame is null. */
    public abstract void attach(Bitmap frame);
}
