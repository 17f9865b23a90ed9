// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle). There is no camera here: its one
// camera, front or back, films the image file (PNG or JPEG) named by the setting tracerscans.camera.image, and feeds
// that frame to the bound use cases until they are unbound or their lifecycle owner is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider instance = new ProcessCameraProvider();
    private final List<UseCase> bound = new ArrayList<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        // Context is ignored; CameraX initialises itself with it first.
        return CallbackToFutureAdapter.getFuture(completer -> completer.set(instance));
    }

    /**
     * Feeds at once whatever the lifecycle state, ignoring the selector; CameraX runs the camera
     * only while the owner is started.
     */
    public void bindToLifecycle(LifecycleOwner owner, CameraSelector cameraSelector, UseCase... useCases) {
        Bitmap frame;
        try (InputStream image = new FileInputStream(System.getProperty("tracerscans.camera.image", ""))) {
            frame = BitmapFactory.decodeStream(image);
        } catch (IOException e) {
            frame = null; // no image: the camera films nothing
        }
        for (UseCase useCase : useCases) {
            bound.add(useCase);
            useCase.attach(frame);
        }
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) unbind(useCases);
        });
    }

    public void unbind(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (bound.remove(useCase)) useCase.attach(null);
        }
    }

    public void unbindAll() {
        unbind(bound.toArray(new UseCase[0]));
    }
}
