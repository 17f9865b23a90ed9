package app.adapters;

import androidx.camera.camera2.internal.SynchronizedCaptureSession;

/**
 * Runs after a capture session closes. Mode 0 first removes the processor from both registry
 * collections, then passes the session to p and to f.l. Any other mode only passes the session to
 * f.p.
 */
public final class SessionCloseTask implements Runnable {
    public final int mode;
    public final androidx.camera.camera2.internal.j_2 sessionProcessor;
    public final SynchronizedCaptureSession session;

    public SessionCloseTask(androidx.camera.camera2.internal.j_2 sessionProcessor, SynchronizedCaptureSession session, int mode) {
        this.mode = mode;
        this.sessionProcessor = sessionProcessor;
        this.session = session;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                androidx.camera.camera2.internal.j_2 sessionProcessor = this.sessionProcessor;
                SynchronizedCaptureSession session = this.session;
                androidx.camera.camera2.internal.f_2 sessionRegistry = sessionProcessor.b;
                // Both removals run under lock b, so no other thread sees the processor in one
                // collection but not the other.
                synchronized (sessionRegistry.b) {
                    sessionRegistry.c.remove(sessionProcessor);
                    sessionRegistry.d.remove(sessionProcessor);
                }
                // Cleanup happens first, so these calls run with the processor already gone from
                // the registry.
                sessionProcessor.p(session);
                sessionProcessor.f.l(session);
                break;
            default:
                androidx.camera.camera2.internal.j_2 processor = this.sessionProcessor;
                processor.f.p(this.session);
                break;
        }
    }
}
