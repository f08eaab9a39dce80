/*
 * Runs the whole app once on this machine instead of asserting anything. It starts a local server
 * and points the app's network layer at it through a system property. It then copies the host's
 * real memory and disk figures into Robolectric's shadows and binds two services. Last, it
 * launches whatever activity the launch intent names and dumps its visible text and a PNG of its
 * window. The server is stopped in a finally block, so a failure anywhere after it starts leaves
 * nothing running.
 */
package com.dr.cleaner;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dr.cleaner.service.CleanerService;
import com.dr.cleaner.service.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FileOutputStream;
import java.io.OutputStream;

import io.melvatro.sdk.VolleyController;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start, not a test (surefire runs it only when named): the phone's part is played by
 * Robolectric. It brings the stand-in server up, binds the app's services as Android would, launches
 * the launcher activity on this machine's memory and disk figures, prints the texts on its screen and writes a screenshot to -Dstart.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        // The property has to be set before any app code reads it, which is why it comes ahead of
        // binding services and building the activity.
        System.setProperty(VolleyController.SERVER_PROPERTY, server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Runs before the services bind and the activity is created, so code that reads memory
            // or disk figures at start-up sees the host's numbers.
            reportMachine(app);
            bind(app, CoreService.class);
            bind(app, CleanerService.class);
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The activity class is read from the manifest's launch intent rather than named here,
            // so whichever activity the manifest marks as launcher is the one started.
            Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
            // Twenty rounds, each of 200 ms of simulated main-looper time and 50 ms of real sleep:
            // about 4 s simulated and 1 s real. Background threads get time to post results, and
            // the main thread gets time to run them.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                Thread.sleep(50);
            }
            View screen = activity.getWindow().getDecorView();
            System.out.println("=== " + activity.getTitle() + " (" + main.getName() + ")");
            print(screen);
            // setup() has laid out the decor view, so its width and height are the emulated
            // screen's size; a zero size would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            String file = System.getProperty("start.png", "screen.png");
            try (OutputStream out = new FileOutputStream(file)) {
                // For PNG, which is lossless, the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== screenshot: " + file);
        } finally {
            server.stop();
        }
    }

    /** The phone's memory and storage figures are this machine's (/proc/meminfo, the disk). */
    private static void reportMachine(Application app) throws java.io.IOException {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("/proc/meminfo"))) {
            String[] cells = line.split("\\s+");
            // /proc/meminfo reports kilobytes, as in "MemTotal: 16303412 kB", so the second cell
            // times 1024 gives bytes; lines with other keys are ignored.
            if (cells[0].equals("MemTotal:")) memory.totalMem = Long.parseLong(cells[1]) * 1024;
            if (cells[0].equals("MemAvailable:")) memory.availMem = Long.parseLong(cells[1]) * 1024;
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        java.io.File disk = new java.io.File(".");
        // Sizes are counted in 4096-byte blocks and cast to int, so the emulated data directory
        // reports the disk holding the working directory; a disk larger than about 8 TB would not
        // fit the int block count.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / 4096),
                (int) (disk.getFreeSpace() / 4096), (int) (disk.getUsableSpace() / 4096));
    }

    /**
     * Creates the service through Robolectric and registers its onBind result for an intent naming
     * that class, so a later bindService call from app code with such an intent receives this
     * binder.
     */
    private static void bind(Application app, Class<? extends android.app.Service> service) {
        Intent intent = new Intent(app, service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service),
                Robolectric.buildService(service, intent).create().get().onBind(intent));
    }

    private static void print(View view) {
        // A view that is gone or invisible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
