/*
 * A Runnable with two jobs, selected by the constructor used. Kind 1 wraps a command for a
 * ScopedExecutor and runs it only if that executor has not been shut down at the moment the task
 * executes. Kind 0 asks the input method manager to show the soft keyboard for a
 * BarcodeScannerActivity's EditText.
 */
package app.listeners;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bralero.tracerscans.activities.BarcodeScannerActivity;
import com.bralero.tracerscans.barcodescanner.ScopedExecutor;

public final class DeferredTaskRunnable implements Runnable {
  public final Object first;
  public final Object second;
  public final int kind;

  public DeferredTaskRunnable(BarcodeScannerActivity activity, EditText editText) {
    this.kind = 0;
    this.first = activity;
    this.second = editText;
  }

  @Override
  public final void run() {
    BarcodeScannerActivity activity;
    switch (kind) {
      case 1:
        ScopedExecutor scopedExecutor = (ScopedExecutor) first;
        Runnable command = (Runnable) second;
        // The flag is read at run time rather than at submission, so work queued before a shutdown
        // is dropped.
        if (!scopedExecutor.shutdown.get()) {
          command.run();
        }
        return;
    }
    // Every kind other than 1 lands here, which in practice means kind 0.
    activity = (BarcodeScannerActivity) first;
    EditText editText = (EditText) second;
    ((InputMethodManager) activity.activityContext.getSystemService(Context.INPUT_METHOD_SERVICE)).
        showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
  }

  public DeferredTaskRunnable(ScopedExecutor scopedExecutor, Runnable command) {
    this.kind = 1;
    this.first = scopedExecutor;
    this.second = command;
  }
}
