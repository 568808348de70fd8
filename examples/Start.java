// The start: runs MainActivity under Robolectric, clicks the buttons named in -Dkeys, prints the display.
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cytedex.elementcalculators.R;
import com.cytedex.elementcalculators.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * NATIVE graphics mode makes Robolectric draw real pixels, which the PNG written at the end needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Runs work posted during setup before any key is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        // With no keys property, the split yields one empty string, which the next line skips.
        for (String label : System.getProperty("keys", "").trim().split("\\s+")) {
            if (label.isEmpty()) continue;
            // A label with no visible button, or one on another keypad page, prints a note and the
            // run goes on.
            Button button = find(root, label);
            if (button == null) {
                System.out.println("no visible button: " + label);
            } else {
                button.performClick();
            }
            // Idles after every key so work posted by one click finishes before the next.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("edit text: " + ((TextView) activity.findViewById(R.id.display_editText)).getText());
        System.out.println("text view: " + ((TextView) activity.findViewById(R.id.display_text)).getText());
        System.out.println("toast:     " + ShadowToast.getTextOfLatestToast());
        System.out.println("history panel:    " + activity.findViewById(R.id.history_view).isShown());
        System.out.println("conversion layer: " + activity.findViewById(R.id.slidImgLayout).isShown());
        // The bitmap takes the decor view's laid-out size, and the target directory must already
        // exist for the file to open.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
    }

    /** The topmost shown button with that text; inside the ViewPager only on the page shown. */
    private static Button find(View view, String label) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return null;
        if (view instanceof Button) return ((Button) view).getText().toString().equals(label) ? (Button) view : null;
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        // Children are walked last to first, so when two buttons share a label, the later-drawn,
        // topmost one wins.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            // A pager child counts as shown only when its left edge equals currentItem × pager
            // width: with a 1080-wide pager on item 1, only the child at left 1080 is searched.
            boolean otherPage = group instanceof ViewPager
                    && child.getLeft() != ((ViewPager) group).getCurrentItem() * group.getWidth();
            Button found = otherPage ? null : find(child, label);
            if (found != null) return found;
        }
        return null;
    }
}
