package app.adapters;

import android.content.Context;
import android.os.Bundle;

import androidx.arch.core.util.Function;
import androidx.camera.core.CameraX;
import androidx.camera.core.impl.utils.ContextUtil;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger;

// Serves the camera release, the camera provider setup and analytics event logging.
public final class CameraProviderAdapter implements CallbackToFutureAdapter.Resolver, Function, AnalyticsEventLogger {
    /**
     * Holds a camera, an analytics proxy or a Context depending on the constructor. Each method
     * casts it to its own type, so only the matching method may be called.
     */
    public final Object context;

    public CameraProviderAdapter(androidx.camera.camera2.internal.c_2 cameraImplInstance) {
        this.context = cameraImplInstance;
    }

    public CameraProviderAdapter(AnalyticsDeferredProxy analytics) {
        this.context = analytics;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        androidx.camera.camera2.internal.c_2 camera = (androidx.camera.camera2.internal.c_2) this.context;
        camera.c.execute(new CompleterRunnable(camera, completer));
        // getAndIncrement returns the value before the increment. With n at 3 the label is
        // "Release[request=3]" and the next release gets 4.
        return "Release[request=" + camera.n.getAndIncrement() + "]";
    }

    public CameraProviderAdapter(Context appContext) {
        this.context = appContext;
    }

    @Override
    public Object apply(Object cameraXConfigProviderObject) {
        // Fills the shared instance ProcessCameraProvider.h in place and returns it, so each call
        // overwrites f and g for every holder of it.
        ProcessCameraProvider processCameraProvider = ProcessCameraProvider.h;
        processCameraProvider.f = (CameraX) cameraXConfigProviderObject;
        // Stores the application context instead of the one passed in.
        processCameraProvider.g = ContextUtil.getApplicationContext((Context) this.context);
        return processCameraProvider;
    }

    @Override
    public void logEvent(String s, Bundle bundle) {
        AnalyticsDeferredProxy.b((AnalyticsDeferredProxy)this.context, s, bundle);
    }

}
