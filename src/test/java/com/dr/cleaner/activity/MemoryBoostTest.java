/*
 * Robolectric tests for the memory boost screen and the message screen it opens. The boost screen
 * lists the fake running apps that are neither system apps nor this app, counts their memory, and
 * kills the checked ones. It then starts MessageActivity with the freed amount in the "memory"
 * extra. The message screen takes either that extra or a "junk" extra and shows matching text.
 */
package com.dr.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dr.cleaner.R;
import com.dr.cleaner.admobnavite.AdmobNaviteAdapter;
import com.dr.cleaner.service.RunningApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningApps.Memory.class)
public class MemoryBoostTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void boostListsAppsCountsTheirMemoryAndKillsTheCheckedOnes() {
        // 100 MB and 52.3 MB: the counter must stop on 152.3, not on a multiple of its increment.
        // This app is neither listed nor counted.
        new RunningApps().add("com.example.mail", false, 101, 100 * 1024)
                .add("com.example.maps", false, 102, 53555)
                .add("com.example.phone", true, 103, 30 * 1024)
                .add(app.getPackageName(), false, 104, 40 * 1024);
        CleanMemoryActivity activity = Robolectric.buildActivity(CleanMemoryActivity.class).setup().get();
        // Three seconds of looper time lets the list load and the memory counter run to its end
        // value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        RecyclerView rvApp = activity.findViewById(R.id.rvApp);
        assertTrue(rvApp.getAdapter() instanceof AdmobNaviteAdapter);
        // Two rows: mail and maps. The system app and this app are left out.
        assertEquals(2, rvApp.getAdapter().getItemCount());
        assertEquals("152.3", ((TextView) activity.findViewById(R.id.textCounter)).getText().toString());
        assertEquals("MB", ((TextView) activity.findViewById(R.id.sufix)).getText().toString());

        // measure(0, 0) passes UNSPECIFIED specs; the layout still gives the list 480 px, and the
        // first row must fill that width.
        rvApp.measure(0, 0);
        rvApp.layout(0, 0, 480, 800);
        assertEquals(480, rvApp.getChildAt(0).getWidth());
        assertEquals("Label of com.example.maps",
                ((TextView) rvApp.getChildAt(1).findViewById(R.id.tvAppTitle)).getText().toString());
        // Clicking maps' checkbox takes it out of the kill set; mail is killed without any click,
        // so rows start out checked.
        rvApp.getChildAt(1).findViewById(R.id.cbApp).performClick();
        activity.findViewById(R.id.btnCleanMemory).performClick();

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        // The extra holds only what was killed, 100.0 MB for mail, not the 152.3 MB counted.
        assertEquals("100.0 MB", next.getStringExtra("memory"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messageTellsMemoryClearedOrJunkCleaned() {
        Intent memory = new Intent(app, MessageActivity.class).putExtra("memory", "100.0 MB");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, memory).setup().get();
        String text = ((TextView) activity.findViewById(R.id.txtMessage)).getText().toString();
        // The free-memory figure depends on the device, so only its shape is matched.
        assertTrue(text, text.matches("100\\.0 MB memory cleared, You have [\\d.]+ [KMGT]B free\\."));

        Intent junk = new Intent(app, MessageActivity.class).putExtra("junk", "true");
        activity = Robolectric.buildActivity(MessageActivity.class, junk).setup().get();
        assertEquals("Junk Cleaned", ((TextView) activity.findViewById(R.id.txtBigText)).getText().toString());
        assertEquals("All your cache has been cleaned.", ((TextView) activity.findViewById(R.id.txtMessage)).getText().toString());
    }
}
