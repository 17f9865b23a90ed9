package app.adapters;

import androidx.camera.camera2.internal.Camera2CameraImpl;
import androidx.camera.core.impl.SessionConfig;

// Updates a use case on the camera: kind 0 marks it active, 1 resets it, others update it.
public final class UseCaseUpdateRunnable implements Runnable {
    /**
     * kind values other than 0 and 1 all take the plain update path.
     */
    public final int kind;
    public final Camera2CameraImpl camera;
    public final String useCaseId;
    public final SessionConfig sessionConfig;

    public UseCaseUpdateRunnable(Camera2CameraImpl camera, String useCaseId, SessionConfig sessionConfig, int kind) {
        this.kind = kind;
        this.camera = camera;
        this.useCaseId = useCaseId;
        this.sessionConfig = sessionConfig;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                camera.debugLog("Use case " + useCaseId + " ACTIVE", null);
                // The use case is marked active before its config is updated. Both calls take the
                // same id and config.
                camera.useCaseAttachState.setUseCaseActive(useCaseId, sessionConfig);
                camera.useCaseAttachState.updateUseCase(useCaseId, sessionConfig);
                camera.updateCaptureSessionConfig();
                break;

            case 1:
                camera.debugLog("Use case " + useCaseId + " RESET", null);
                camera.useCaseAttachState.updateUseCase(useCaseId, sessionConfig);
                camera.resetCaptureSession(false);
                camera.updateCaptureSessionConfig();
                // After a reset, openCaptureSession is called only while the state is OPENED. In
                // any other state the reset ends after updateCaptureSessionConfig.
                if (camera.state == Camera2CameraImpl.InternalState.OPENED) {
                    camera.openCaptureSession();
                }
                break;

            default:
                camera.debugLog("Use case " + useCaseId + " UPDATED", null);
                camera.useCaseAttachState.updateUseCase(useCaseId, sessionConfig);
                camera.updateCaptureSessionConfig();
                break;
        }
    }
}
