package com.dr.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.dr.cleaner.service.CoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the launcher screen, with CoreService bound, and hands on the screen that a click of one
 * of its views (or menu items) starts.
 */
class FromHome {

    static Intent click(int id, Class<?> expected) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.setupService(CoreService.class).onBind(null));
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
}
