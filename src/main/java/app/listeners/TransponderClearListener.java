/*
 * On confirmation, deletes every export file, empties the stored transponder list, stores it back
 * and asks MainActivity to redisplay its data.
 */
package app.listeners;

import android.content.DialogInterface;

import com.bralero.tracerscans.activities.MainActivity;
import com.bralero.tracerscans.model.TransponderList;
import com.bralero.tracerscans.util.FileHelper;
import com.bralero.tracerscans.util.PreferencesUtil;

import java.util.Iterator;
import java.util.Objects;

import timber.log.Timber;

public final class TransponderClearListener implements DialogInterface.OnClickListener {
  public final MainActivity activity;

  public TransponderClearListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Objects.requireNonNull(activity);
    Timber.d("checkTracerAvailability remove ALL exports");

    FileHelper.removeAllFiles(activity.appContext);

    TransponderList list = PreferencesUtil.restoreTransponderList(activity.appContext);
    if (list != null) {
      // Removing through the iterator empties the list in place without a
      // ConcurrentModificationException.
      Iterator<TransponderList.Transponder> iterator = list.getTransponderList().iterator();
      while (iterator.hasNext()) {
        TransponderList.Transponder transponder = iterator.next();
        iterator.remove();
      }
    }
    // This runs even when nothing was restored, in which case null is passed on.
    PreferencesUtil.storeTransponderList(activity, list);
    // The redisplay comes last, so it reflects the emptied list and the deleted files.
    activity.showDataOnUIThread();
  }
}
