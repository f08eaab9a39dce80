/*
 * Robolectric tests for AdsActivity, which shows one ad from the "monads" list served by the stub
 * config endpoint. The ad's title, description and Picasso-loaded image are displayed, and tapping
 * the ad opens its link. When the server is down, the layout stays empty and tapping it does
 * nothing.
 */
package com.dr.cleaner.advertise;

import static io.melvatro.sdk.ServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.dr.cleaner.R;

import io.melvatro.sdk.ServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void showsOneMonadOpensItsLinkAndCloses() throws Exception {
        // The expected ads come straight from the server, so the test matches whatever entries the
        // stub serves.
        JSONArray monads = server.get("/config.php").getJSONArray("monads");
        AdsActivity activity = Robolectric.buildActivity(AdsActivity.class).setup().get();
        final TextView title = activity.findViewById(R.id.tvTitle);
        final ImageView image = activity.findViewById(R.id.imgAds);
        // The title is empty until the config answer arrives, so a non-empty title shows the ad
        // has been bound.
        idleUntil(() -> title.getText().length() > 0);
        // Picasso puts its own drawable in only once the image came in.
        idleUntil(() -> image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        JSONObject shown = null;
        // Which entry is shown is not fixed here, so it is found by its title; the description and
        // link are then checked against that entry.
        for (int i = 0; i < monads.length(); i++) {
            if (monads.getJSONObject(i).getString("title").contentEquals(title.getText())) shown = monads.getJSONObject(i);
        }
        assertEquals(shown.getString("desc"), ((TextView) activity.findViewById(R.id.tvDesc)).getText().toString());
        activity.findViewById(R.id.llAds).performClick();
        assertEquals(shown.getString("link"), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverDownKeepsTheLayout() throws Exception {
        server.down();
        AdsActivity activity = Robolectric.buildActivity(AdsActivity.class).setup().get();
        ServerRule.idleAWhile();
        // No answer means no ad: the title stays empty, and tapping the ad area starts nothing.
        assertEquals("", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        activity.findViewById(R.id.llAds).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
