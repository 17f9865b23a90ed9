package app.adapters;

import androidx.camera.core.impl.SessionConfig;

// Updates a use case on the camera: kind 0 marks it active, 1 resets it, others update it.
public final class UseCaseUpdateRunnable implements Runnable {
    /**
     * kind values other than 0 and 1 all take the plain update path.
     */
    public final int kind;
    public final androidx.camera.camera2.internal.c_2 owner;
    public final String useCaseId;
    public final SessionConfig sessionConfig;

    public UseCaseUpdateRunnable(androidx.camera.camera2.internal.c_2 outer, String id, SessionConfig sc, int k) {
        kind = k;
        owner = outer;
        useCaseId = id;
        sessionConfig = sc;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                owner.e("Use case " + useCaseId + " ACTIVE", null);
                // The use case is marked active before its config is updated. Both calls take the
                // same id and config.
                owner.a_4.setUseCaseActive(useCaseId, sessionConfig);
                owner.a_4.updateUseCase(useCaseId, sessionConfig);
                owner.u();
                break;

            case 1:
                owner.e("Use case " + useCaseId + " RESET", null);
                owner.a_4.updateUseCase(useCaseId, sessionConfig);
                owner.p(false);
                owner.u();
                // After a reset, l is called only while the state is OPENED. In any other state
                // the reset ends after u.
                if (owner.e == androidx.camera.camera2.internal.c_2.e_2.OPENED) {
                    owner.l();
                }
                break;

            default:
                owner.e("Use case " + useCaseId + " UPDATED", null);
                owner.a_4.updateUseCase(useCaseId, sessionConfig);
                owner.u();
                break;
        }
    }
}
