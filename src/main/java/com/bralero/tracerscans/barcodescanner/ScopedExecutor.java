/*
 * Wraps an executor with a one-way shutdown flag, so commands handed to execute after shutdown
 * never reach the wrapped executor. The vision processor gives it to its task listeners.
 */
package com.bralero.tracerscans.barcodescanner;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import app.listeners.DeferredTaskRunnable;

/**
 * Runs commands on the given executor until shutdown. Commands still queued at shutdown are
 * dropped when their turn comes.
 */
public class ScopedExecutor implements Executor {
    public final Executor executor;
    /**
     * Never reset once set; nothing reopens the executor.
     */
    public final AtomicBoolean shutdown = new AtomicBoolean();

    public ScopedExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        if (shutdown.get()) {
            return;
        }
        executor.execute(new DeferredTaskRunnable(this, command));
    }

    public void shutdown() {
        shutdown.set(true);
    }
}
