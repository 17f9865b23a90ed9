// Stand-in for CameraX's ImageAnalysis (androidx.camera:camera-core): the analyzer gets the stand-in camera's frame on
// its executor, one at a time and only the latest, the next one 100 ms after the last one is closed.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Executor executor;
    private Analyzer analyzer;
    private Bitmap frame;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    @Override
    public void attach(Bitmap frame) {
        this.frame = frame;
        nextFrame(frame);
    }

    private void nextFrame(Bitmap bitmap) {
        if (bitmap == null || bitmap != frame || analyzer == null) return;
        Analyzer target = analyzer;
        executor.execute(() -> target.analyze(new Frame(bitmap)));
    }

    private final class Frame implements ImageProxy, ImageInfo {
        private final Bitmap bitmap;
        private boolean closed;

        Frame(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public synchronized void close() {
            if (!closed) handler.postDelayed(() -> nextFrame(bitmap), 100);
            closed = true;
        }

        @Override
        public int getWidth() {
            return bitmap.getWidth();
        }

        @Override
        public int getHeight() {
            return bitmap.getHeight();
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public int getRotationDegrees() {
            // Always 0 here; CameraX reports the frame's rotation.
            return 0;
        }

        @Override
        public Bitmap toBitmap() {
            // Hands out the shared frame itself, unlike CameraX, which converts to a new Bitmap
            // each call.
            return bitmap;
        }
    }
}
