/*
 * A background thread that exports one stored transponder, chosen by index, to the server. It
 * restores the transponder list and, if the entry's send flag is 0, rebuilds its export file under
 * a name built from the address and the last-connected date and time. It then reads the file back,
 * Base64-encodes it and posts it as JSON along with the stored token and the index. Any exception
 * ends the run with only a log entry.
 */
package app.listeners;

import android.util.Base64;

import com.google.gson.Gson;
import com.bralero.tracerscans.activities.MainActivity;
import com.bralero.tracerscans.model.TransponderList;
import com.bralero.tracerscans.model.api.SendFileToServerPost;
import com.bralero.tracerscans.network.Api;
import com.bralero.tracerscans.util.FileHelper;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PreferencesUtil;

import java.io.File;

import timber.log.Timber;

public class TracerExportThread extends Thread {
    public final MainActivity activity;
    /**
     * The position in the restored transponder list; it is also sent to the server in the post
     * body.
     */
    public final Integer index;

    public TracerExportThread(MainActivity activity, Integer index) {
        super();
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        try {
            Timber.d("[MAINACTIVITY] exportFileToServer -> run with index: " + index);
            TransponderList list = PreferencesUtil.restoreTransponderList(activity.appContext);

            if (list != null) {
                if (list.getTransponderList() != null && !list.getTransponderList().isEmpty()) {
                    // get throws IndexOutOfBoundsException when the index is past the end of the
                    // list; the catch below logs it and nothing is sent.
                    TransponderList.Transponder transponder = list.getTransponderList().get(index);

                    Timber.d("[MAINACTIVITY] exportFileToServer -> list is not null");

                    if (transponder != null) {

                        // Only entries whose send flag is 0 are exported; any other value skips
                        // the whole export.
                        if (transponder.getSendToServer() == 0) {

                            // The pattern is address_date_time, with both time parts derived from
                            // the same last-connected value.
                            String fileName = transponder.getAddress() + "_" + HelperUtil.getExportDate(transponder.getLastConnected()) + "_" + HelperUtil.getExportTimeInSeconds(transponder.getLastConnected());
                            Timber.d("[MAINACTIVITY] exportFileToServer -> fileName is: " + fileName);

                            FileHelper.removeFile(activity.appContext, fileName);

                            File exportFile = FileHelper.createExportFile(activity.appContext, fileName);
                            boolean exportPerDate = PreferencesUtil.getExportPerDate(activity.appContext);

                            FileHelper.addDataToFile(activity.appContext, exportFile, transponder, null, null, exportPerDate);
                            byte[] bytesFromFile = FileHelper.getBytesFromFile(activity.appContext, exportFile);
                            // Base64.DEFAULT inserts line breaks, so the encoded string spans
                            // several lines.
                            String encodedByteString = Base64.encodeToString(bytesFromFile, Base64.DEFAULT);

                            Timber.d("[MAINACTIVITY] exportFileToServer -> encodedByteString: " + encodedByteString);

                            // The upload needs both a stored password and a stored token. If
                            // either is empty, the file is still written locally but nothing is
                            // posted.
                            if (!"".contentEquals(PreferencesUtil.getPassword(activity.appContext)) &&
                                    !"".contentEquals(PreferencesUtil.getToken(activity.appContext))) {
                                Api api = new Api();
                                Gson gson = new Gson();

                                // The request body is the Gson JSON of a SendFileToServerPost
                                // carrying the token, the file name, the encoded data and the
                                // index.
                                api.postSendFileToServer(gson.toJson(new SendFileToServerPost(PreferencesUtil.getToken(activity.appContext), FileHelper.getFileName(fileName), encodedByteString, index)), activity.appContext);
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            // Failures are only logged, because the thread has no other way to report them.
            Timber.e(e.getLocalizedMessage());
        }
    }
}
