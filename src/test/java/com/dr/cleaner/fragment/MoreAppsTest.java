/*
 * Robolectric tests for the more-apps fragment that MainActivity opens from its menu. The fragment
 * loads a list from the stub server's apps endpoint and shows each entry with its title,
 * description, download count and a Picasso icon. Both buttons on a row open the entry's link. A
 * failed load shows an "Error" toast, but only while the fragment is still attached.
 */
package com.dr.cleaner.fragment;

import static io.melvatro.sdk.ServerRule.idleAWhile;
import static io.melvatro.sdk.ServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dr.cleaner.R;
import com.dr.cleaner.activity.MainActivity;
import com.dr.cleaner.service.RunningApps;

import io.melvatro.sdk.ServerRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    @Rule
    public ServerRule server = new ServerRule();
    private MainActivity activity;

    private RecyclerView openMoreApps() {
        // Builds an empty fake process list before MainActivity starts.
        new RunningApps();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu item adds the fragment under the tag "more_app"; idling the looper commits the
        // transaction, so the fragment's view exists for the lookup.
        shadowOf(activity).clickMenuItem(R.id.action_more_app);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("more_app").getView().findViewById(R.id.rvMoreApp);
    }

    @Test
    public void listsEachAppWithItsIconAndOpensItsLink() throws Exception {
        JSONArray apps = server.get("/apps.php").getJSONArray("data");
        final RecyclerView list = openMoreApps();
        idleUntil(() -> list.getAdapter() != null);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(apps.length(), adapter.getItemCount());
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            // The row is created with the view type of its own position, so a list that mixes
            // types still binds each entry to the matching layout.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            assertEquals(app.getString("title"), text(row, R.id.tvAppTitle));
            assertEquals(app.getString("desc"), text(row, R.id.txtDesc));
            // The download count is shown with " download" appended.
            assertEquals(app.getString("download") + " download", text(row, R.id.txtDownload));
            final ImageView icon = row.itemView.findViewById(R.id.ivApp);
            final View progress = row.itemView.findViewById(R.id.photoProgress);
            // The icon is done only once a drawable is set and the progress view is hidden.
            idleUntil(() -> icon.getDrawable() != null && progress.getVisibility() == View.GONE);
            // Both the download and the install button must open the same entry's link.
            for (int button : new int[]{R.id.btnDownload, R.id.btnInstall}) {
                row.itemView.findViewById(button).performClick();
                assertEquals(app.getString("link"), shadowOf(activity).getNextStartedActivity().getDataString());
            }
        }
    }

    @Test
    public void serverDownShowsTheErrorToast() throws Exception {
        server.down();
        openMoreApps();
        idleUntil(() -> ShadowToast.showedToast("Error"));
    }

    @Test
    public void answerAfterLeavingIsIgnored() throws Exception {
        server.down();
        new RunningApps();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_more_app);
        // The transaction is run at once and then popped, so the fragment is gone before the
        // failed answer comes back; no toast may appear after that.
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        idleAWhile();
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Reads the text of a TextView in a bound row.
     */
    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
