/*
 * Builds the TX_Info feed inside a Robolectric activity with a callback that logs each event name
 * into calls, and sets the feed as the activity's content. It then runs queued main-thread work
 * and prints the rows now attached. Last, it scrolls to the end, taps the load-more footer and
 * prints the row count and callbacks again.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import api.txInfo.InfoListAPI_TX;
import api.txInfo.TX_Info;
import com.idotools.sdk.gdt.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A host app showing the info feed: mvn -q test -Dtest=InfoExample */
@RunWith(RobolectricTestRunner.class)
public class InfoExample {
    private final List<String> calls = new ArrayList<>();

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View feed = new TX_Info().loadInfo(activity, "app", "pos", new InfoListAPI_TX.LoadInfoCallBack() {
            public void onItemClick() { calls.add("onItemClick"); }
            public void onNoContent(int errorCode) { calls.add("onNoContent " + errorCode); }
            public void onContentError(int errorCode) { calls.add("onContentError " + errorCode); }
            public void onContentLoaded() { calls.add("onContentLoaded"); }
        });
        activity.setContentView(feed);
        // Runs the tasks queued on the main looper, so any callback delivered through it is in
        // calls before the print.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = feed.findViewById(R.id.list);
        System.out.println("callbacks: " + calls);
        // getChildCount counts only rows attached to the list, while getCount counts every adapter
        // item including footers.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.title);
            TextView desc = row.findViewById(R.id.from);
            // Skips attached rows whose layout has no title view.
            if (title != null) {
                System.out.println("row " + i + ": " + title.getText() + " | " + desc.getText());
            }
        }
        // getCount includes footer views, so they are subtracted to count content rows only.
        System.out.println("rows: " + (list.getCount() - list.getFooterViewsCount()));
        // Moves to the last position, where the footer sits, so its view is attached before
        // findViewById looks for it.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.loadmore_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after the footer tap, rows: " + (list.getCount() - list.getFooterViewsCount()) + ", callbacks: " + calls);
    }
}
