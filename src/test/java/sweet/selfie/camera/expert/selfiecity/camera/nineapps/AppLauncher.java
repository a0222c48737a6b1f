package sweet.selfie.camera.expert.selfiecity.camera.nineapps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import testsupport.AdPlatformServer;

/**
 * Starts the app the way its host, Robolectric, runs it for a user: the host set up as a device
 * (GL ES 2, mounted external storage, the stand-in ad server with the hosts the code names sent to
 * it), the manifest's MAIN/LAUNCHER activity started with its Application, the main looper run until
 * start-up settles, and the screen written to target/screens/home.png.
 * Not a test (surefire's default names don't match it): run it with
 * mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits and the minor in the low 16,
        // so 0x20000 reads as GL ES 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Obtained before the activity is built, so the server exists while start-up runs; its
        // port and requests are printed at the end.
        AdPlatformServer server = AdPlatformServer.get();

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Only the first match is used. With no MAIN/LAUNCHER activity the list is empty and
        // get(0) throws IndexOutOfBoundsException.
        String name = found.get(0).activityInfo.name;
        main.setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        // Twenty rounds of idle and a 100 ms sleep, about two seconds, give work on other threads
        // time to post back before the screen is drawn.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // A last idle runs whatever the final sleep let in.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // A decor view that was never laid out reports 0, so 480x800 is used instead. Exact
        // measure and layout at that size give draw something to paint.
        int width = screen.getWidth() > 0 ? screen.getWidth() : 480;
        int height = screen.getHeight() > 0 ? screen.getHeight() : 800;
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File out = new File("target/screens/home.png");
        // mkdirs returns false when the folder already exists, and that result is ignored.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher activity: " + name + (activity.isFinishing() ? " (finishing)" : " (resumed)"));
        System.out.println("Ad server stand-in: http://127.0.0.1:" + server.port() + ", "
                + server.requests("/usetting/v1/fetch_config").size() + " settings request(s) served");
        System.out.println("Screen: " + out.getAbsolutePath() + " (" + width + "x" + height + ")");
    }
}
