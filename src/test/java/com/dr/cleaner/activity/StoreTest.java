/*
 * Robolectric tests for the paged app grid in StoreActivity, which talks to a stub server run by
 * ServerRule. Tests read the expected pages from the server first and then compare the grid
 * against them. Reaching the grid's last item asks for the next page; a failed page shows an
 * "Error" toast and is asked again on a later scroll to the end. A 404 past the last page stops
 * the loading. Toast counts show how many page requests the screen made.
 */
package com.dr.cleaner.activity;

import static io.melvatro.sdk.ServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Rule
    public ServerRule server = new ServerRule();

    // A short screen, so the first page does not reach the bottom.
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void gridShowsFirstPageThenAppendsTheNextAndOpensLinks() throws Exception {
        // The expected pages are fetched straight from the server, so the assertions follow
        // whatever data the stub serves.
        JSONArray page1 = server.get("/more-apps.php?page=1").getJSONArray("data");
        JSONArray page2 = server.get("/more-apps.php?page=2").getJSONArray("data");
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        final RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // The adapter is set only once the first page has come in; idleAWhile then gives any
        // follow-up request time to settle, so the item count is stable.
        idleUntil(() -> grid.getAdapter() != null);
        ServerRule.idleAWhile();
        assertEquals(page1.length(), grid.getAdapter().getItemCount());
        // Showing the last item of page 1 is what makes the grid ask for page 2.
        grid.scrollToPosition(page1.length() - 1);
        idleUntil(() -> grid.getAdapter().getItemCount() == page1.length() + page2.length());

        RecyclerView.Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Cells are created and bound by hand for every position, because the grid only holds
            // views for the items on screen.
            RecyclerView.ViewHolder cell = adapter.createViewHolder(grid, 0);
            adapter.bindViewHolder(cell, i);
            JSONObject app = i < page1.length() ? page1.getJSONObject(i) : page2.getJSONObject(i - page1.length());
            assertEquals(app.getString("title"), ((TextView) cell.itemView.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals(app.getString("rate"), ((TextView) cell.itemView.findViewById(R.id.tvRate)).getText().toString());
            // The icon and link are checked on the first item of page 2, which shows that appended
            // items are wired the same way as the first page.
            if (i == page1.length()) {
                final ImageView icon = cell.itemView.findViewById(R.id.ivIcon);
                // The class name is checked because another drawable may be in place before
                // Picasso's own one arrives.
                idleUntil(() -> icon.getDrawable() != null && icon.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
                cell.itemView.performClick();
                assertEquals(app.getString("link"),
                        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
            }
        }
    }

    // A tall screen that shows the whole feed: each page loaded asks the next, until the 404.
    @Test
    @Config(qualifiers = "w320dp-h2000dp")
    public void wholeFeedOnScreenStopsAtThePagePastTheLast() throws Exception {
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > StubServer.PAGE_SIZE);
        ServerRule.idleAWhile();
        // 16 items is the whole feed; on the tall screen every loaded page already reaches the
        // bottom, so pages are asked one after another without scrolling.
        assertEquals(16, grid.getAdapter().getItemCount());
        // "Loading...." for page 2, then for page 3, which is past the last
        assertEquals(2, ShadowToast.shownToastCount());
    }

    // A failed page is asked again on the next scroll to the end; the 404 past the last page ends the feed.
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void failedPageIsAskedAgainAndTheFeedEndsAtThe404() throws Exception {
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> grid.getAdapter() != null);
        ServerRule.idleAWhile();
        // With the server down, the page 2 request that the scroll triggers fails and shows
        // "Error".
        server.down();
        grid.scrollToPosition(StubServer.PAGE_SIZE - 1);
        idleUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        server.up();
        // On the first pass, scrolling back to the top and then to the end asks for page 2 again
        // and loads it. On the second pass the same scroll asks for page 3, which gets the 404 and
        // leaves the count at 16.
        for (int i = 0; i < 2; i++) {
            grid.scrollToPosition(0);
            ServerRule.idleAWhile();
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            idleUntil(() -> grid.getAdapter().getItemCount() == 16);
            ServerRule.idleAWhile();
        }
        // "Loading...." for page 2, "Error", "Loading...." for page 2 again, then for page 3
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void serverDownLeavesTheGridEmpty() throws Exception {
        server.down();
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ServerRule.idleAWhile();
        // The adapter is only set when a page arrives, so a failed first page leaves it null.
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter());
    }
}
