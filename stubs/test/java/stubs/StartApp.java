/*
 * The API server, SMTP server, camera image and pods are set up first, the first three named in
 * system properties, before the launcher activity, found through the package's launch intent, is
 * built. Each pod gets a record naming the other pod, stamped 600 seconds before now, and stored
 * tracers take the two pod addresses in turn, so start.tracers=3 gives pods 1, 2, 1. After a
 * three-second wall-clock wait through MainLooper.runUntil, visible non-empty texts are printed
 * depth-first and the decor view is drawn into screen.png. walk prints, per click, the next
 * activity started, or nothing.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralero.tracerscans.LicensedInstall;
import com.bralero.tracerscans.activities.MainActivity;
import com.bralero.tracerscans.MainLooper;
import com.bralero.tracerscans.model.TransponderList;
import com.bralero.tracerscans.util.HelperUtil;
import com.bralero.tracerscans.util.PreferencesUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialActionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test; README: mvn -q test -Dtest=StartApp): boots the app from its manifest under
 * Robolectric with the stand-ins of stubs/ running (API server, two tracer pods, SMTP server, camera
 * image), launches the launcher activity, prints the texts on screen and saves a screenshot in
 * target/start/. -Dstart.licensed=MENUS|SERVER_BULK|BATTERY starts in the state a licensed install keeps
 * (the licence check itself always refuses); -Dstart.tracers=N stores N scanned tracers first;
 * -Dstart.walk=true then taps each item of the main screen's menu and its first row, printing the screen
 * that each one opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final String[] PODS = {"C0:FE:00:00:00:01", "C0:FE:00:00:00:02"};

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File("target/start").getAbsoluteFile();
        dir.mkdirs();
        ApiServer api = ApiServer.pointApp(new File(dir, "api-server"));
        GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        System.setProperty("tracerscans.smtp.host", "127.0.0.1");
        System.setProperty("tracerscans.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        System.setProperty("tracerscans.smtp.starttls", "false");
        System.setProperty("tracerscans.camera.image", qrImage(new File(dir, "camera.png"), PODS[0]).getPath());
        TracerPod.bluetoothOn();
        for (String address : PODS) {
            new TracerPod(address).battery(80).record(System.currentTimeMillis() / 1000 - 600, PODS[0].equals(address) ? PODS[1] : PODS[0], 3);
        }
        String licensed = System.getProperty("start.licensed", "");
        if (!licensed.isEmpty()) {
            LicensedInstall.store(app, (String) LicensedInstall.class.getField(licensed).get(null));
        }
        int tracers = Integer.getInteger("start.tracers", 0);
        TransponderList list = new TransponderList();
        for (int i = 0; i < tracers; i++) {
            TransponderList.Transponder tracer = new TransponderList.Transponder(PODS[i % PODS.length], 80);
            tracer.setLastConnected(HelperUtil.getCurrentDateTimeStamp());
            tracer.setFirmware("0.4.14");
            list.addTransponder(app, tracer);
        }
        if (tracers > 0) PreferencesUtil.storeTransponderList(app, list);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        long until = System.currentTimeMillis() + 3000;
        MainLooper.runUntil(() -> System.currentTimeMillis() > until);

        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File(dir, "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png);
        if (Boolean.getBoolean("start.walk") && activity instanceof MainActivity) walk((MainActivity) activity);
        smtp.stop();
        api.close();
    }

    private static void walk(MainActivity main) {
        for (SpeedDialActionItem item : main.binding.speedDialView.getActionItems()) {
            main.binding.speedDialView.open();
            ((FabWithLabelView) main.findViewById(item.getId())).getFab().performClick();
            printStarted("menu '" + item.getLabel(main) + "'", main);
        }
        if (main.exportListView.getAdapter() != null && main.exportListView.getAdapter().getCount() > 0) {
            shadowOf(main.exportListView).performItemClick(0);
            printStarted("row 0", main);
        }
    }

    private static void printStarted(String what, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        System.out.println("== " + what + " -> " + (next == null ? "nothing" : next.getComponent().getShortClassName() + " " + next.getExtras()));
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    private static File qrImage(File file, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap qr = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) qr.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
