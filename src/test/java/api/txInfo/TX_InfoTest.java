/*
 * Robolectric tests for the feed view that TX_Info.loadInfo returns. Each LoadInfoCallBack call is
 * recorded as a string in calls. The tests then drive the list through footer taps,
 * pull-to-refresh drags and real touch taps, and read rows, toasts and log lines back. open must
 * run first, because feed, list and the row helpers depend on it. Titles carry a page-item number,
 * so "1-1" marks the first item of the second page that loads.
 */
package api.txInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.idotools.sdk.gdt.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class TX_InfoTest {
    /**
     * Callback names in arrival order; tests compare the whole list with List.of, so an extra or
     * missing call fails them.
     */
    private final List<String> calls = new ArrayList<>();
    private View feed;
    private ListView list;

    private void open(String posId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        feed = new TX_Info().loadInfo(activity, "app", posId, new InfoListAPI_TX.LoadInfoCallBack() {
            public void onItemClick() { calls.add("item"); }
            public void onNoContent(int code) { calls.add("none " + code); }
            public void onContentError(int code) { calls.add("error " + code); }
            public void onContentLoaded() { calls.add("loaded"); }
        });
        activity.setContentView(feed);
        list = feed.findViewById(R.id.list);
        // Runs the main looper until it is idle so the first page load and its callback finish
        // before any assertion.
        idle();
    }

    private void pull(String posId) {
        // Real draw traversals are needed for the refresh layout to react to the drag in native
        // graphics mode; the flag is static, so it is turned off again to keep other tests on the
        // default.
        ShadowView.setUseRealDrawTraversals(true);
        open(posId);
        // A 380 px downward drag starting near the top starts the pull-to-refresh gesture.
        drag(feed, 10, 20, 400);
        // Twenty 50 ms steps advance the clock by one second so the refresh animation and the
        // reload can complete.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        ShadowView.setUseRealDrawTraversals(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // ListView children are only the rows on screen, so the adapter position is offset by the
        // first visible position; a row off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /**
     * Sends a down, ten evenly spaced moves 10 ms apart and an up at 110 ms; e.g. from 20 to 400
     * the fifth move is at 210. With equal fromY and toY it acts as a tap at one point.
     */
    private static void drag(View view, float x, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private static List<String> logs(String tag, String start) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Keeps each distinct message once, in first-seen order, so a handler that logs the
            // same line twice still yields one entry.
            if (item.msg.startsWith(start) && !out.contains(item.msg)) {
                out.add(item.msg);
            }
        }
        return out;
    }

    @Test
    public void firstPageShowsTitlesAndDescriptions() {
        open("pos");
        assertEquals(List.of("loaded"), calls);
        // Counts leave out the load-more footer; one page holds 98 items, as the 196 after a
        // second load confirms.
        assertEquals(98, list.getCount() - list.getFooterViewsCount());
        assertEquals("推广 0-1", text(0, R.id.title));
        assertEquals("推广说明 0-1", text(0, R.id.from));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.media_view).getVisibility());
        assertEquals("ARTICLE 0-2", text(1, R.id.title));
        // Article and video rows show the source followed by three spaces and a suffix, while the
        // ad row above shows its own description.
        assertEquals("来源 0-2   2分钟前", text(1, R.id.from));
        assertEquals("VIDEO 0-3", text(2, R.id.title));
        assertEquals("来源 0-3   视频", text(2, R.id.from));
    }

    @Test
    public void footerTapAppendsNextPage() {
        open("pos");
        // Selecting position 98 scrolls the footer into view so findViewById can reach its text.
        list.setSelection(98);
        idle();
        TextView foot = list.findViewById(R.id.loadmore_text);
        foot.performClick();
        // Checked before idle: the tap switches the footer to its loading text at once, and the
        // text returns to normal only after the next page arrives.
        assertEquals("正在加载信息....", foot.getText().toString());
        idle();
        assertEquals("加载更多信息", foot.getText().toString());
        assertEquals(List.of("loaded", "loaded"), calls);
        list.setSelection(98);
        idle();
        // The page is appended, not replaced, and its first item sits at position 98.
        assertEquals(196, list.getCount() - list.getFooterViewsCount());
        assertEquals("推广 1-1", text(98, R.id.title));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullToRefreshReplacesList() {
        pull("pos");
        assertEquals(List.of("loaded", "loaded"), calls);
        // A refresh replaces the list: still 98 rows, now starting with the second page's first
        // item, and a later footer tap continues with the third page.
        assertEquals(98, list.getCount() - list.getFooterViewsCount());
        assertEquals("推广 1-1", text(0, R.id.title));
        list.findViewById(R.id.loadmore_text).performClick();
        idle();
        list.setSelection(98);
        idle();
        assertEquals(196, list.getCount() - list.getFooterViewsCount());
        assertEquals("推广 2-1", text(98, R.id.title));
    }

    @Test
    public void tapsReachHostAdAndContent() {
        open("pos");
        // Real taps at the centres of a row's picture, an ad's title and an article's title.
        for (View target : new View[] {row(1).findViewById(R.id.img), row(0).findViewById(R.id.title), row(1).findViewById(R.id.title)}) {
            int[] at = new int[2];
            target.getLocationInWindow(at);
            // Window coordinates are used because the touch stream goes to the root view, which
            // routes it to whatever child lies under that point.
            float y = at[1] + target.getHeight() / 2f;
            drag(target.getRootView(), at[0] + target.getWidth() / 2f, y, y);
            // Lets the click posted by the up event run before the next tap starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Only the picture tap reaches the host's onItemClick; the ad and article title taps are
        // handled inside and show up only as log lines.
        assertEquals(List.of("loaded", "item"), calls);
        assertEquals(List.of("click 推广 0-1"), logs("MediaAd", "click"));
        assertEquals(List.of("click ARTICLE 0-2"), logs("ContentItem", "click"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void failedLoadsStopSpinnerAndRestoreFooter() {
        // An empty position id makes both the first load and the refresh report onNoContent with
        // 5004.
        pull("");
        assertEquals(List.of("none 5004", "none 5004"), calls);
        // The spinner must stop even though the refresh failed.
        assertFalse(((SwipeRefreshLayout) feed.findViewById(R.id.refreshLayout)).isRefreshing());
        TextView foot = list.findViewById(R.id.loadmore_text);
        foot.performClick();
        idle();
        // A failed footer load also puts the idle footer text back instead of leaving the loading
        // text.
        assertEquals("加载更多信息", foot.getText().toString());
    }

    @Test
    public void emptyPosIdGivesToastAndNoContent() {
        open("");
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("none 5004"), calls);
    }

    @Test
    public void scrollHandsLastVisibleVideoAdToOnScroll() {
        open("pos");
        // The second page must be loaded first so that position 98 exists.
        list.findViewById(R.id.loadmore_text).performClick();
        idle();
        // The video ad 98 starts 100 px above the list's bottom and stays its last row while dragged down.
        list.setSelectionFromTop(98, list.getHeight() - 100);
        idle();
        drag(list, 10, 300, 350);
        idle();
        assertEquals(98, list.getLastVisiblePosition());
        // Only the last visible row is handed to the scroll logging, so exactly one scroll line
        // names position 98.
        assertEquals(List.of("scroll 98 推广 1-1"), logs("MediaAd", "scroll"));
    }
}
