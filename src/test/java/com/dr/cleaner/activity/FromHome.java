package com.dr.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dr.cleaner.R;

import com.dr.cleaner.service.RunningApps;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the launcher screen, with CoreService bound, and hands on the screen that a click of one
 * of its views (or menu items) starts; finds a list's row by its title.
 */
class FromHome {

    static Intent click(int id, Class<?> expected) {
        Application app = RuntimeEnvironment.getApplication();
        new RunningApps();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (main.findViewById(id) != null) {
            main.findViewById(id).performClick();
        } else {
            shadowOf(main).clickMenuItem(id);
        }
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The laid-out row whose tvAppTitle reads title. */
    static View row(RecyclerView rvApp, String title) {
        rvApp.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rvApp.layout(0, 0, 480, 1600);
        for (int i = 0; i < rvApp.getChildCount(); i++) {
            View row = rvApp.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tvAppTitle)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
