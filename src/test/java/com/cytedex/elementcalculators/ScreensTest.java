/*
 * Robolectric UI tests for MainActivity and the activities it starts. They cover tab and swipe
 * paging, the angle-mode key, clipboard copy, the conversion and history layers, key sound and
 * vibration, the back-press exit and the privacy page. Helpers click views and idle the main
 * looper after each one, and drag with synthetic touch streams. Each started activity is built
 * from the intent its predecessor launched. Every test begins from a freshly set-up MainActivity.
 */
package com.cytedex.elementcalculators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytedex.elementcalculators.activity.AboutActivity;
import com.cytedex.elementcalculators.activity.MainActivity;
import com.cytedex.elementcalculators.activity.PrivacyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int... ids) {
        for (int id : ids) {
            // Idling after each click lets posted work from that click finish before the next.
            main.findViewById(id).performClick();
            idle();
        }
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return main.findViewById(id).getVisibility();
    }

    /**
     * Dispatches a down, four evenly spaced moves 20 ms apart and an up at 100 ms, then idles;
     * e.g. from y 50 to 150 the moves land at 75, 100, 125 and 150.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /**
     * Launches the intent that from last started as the given type. Settings changed in the result
     * are the same ones the still-running main activity reads.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Checks the pager page and both tab colours. model_btn must show only on page 1 and headImg
     * only on page 0.
     */
    private void assertTab(int page, int pressed, int normal) {
        assertEquals(page, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(main.getColor(R.color.tab_text_press), ((TextView) main.findViewById(pressed)).getCurrentTextColor());
        assertEquals(main.getColor(R.color.tab_text_normal), ((TextView) main.findViewById(normal)).getCurrentTextColor());
        assertEquals(page == 1 ? View.VISIBLE : View.GONE, shown(R.id.model_btn));
        assertEquals(page == 0 ? View.VISIBLE : View.GONE, shown(R.id.headImg));
    }

    @Test
    public void tabsAndSwipesSwitchPages() {
        click(R.id.science_btn);
        assertTab(1, R.id.science_btn, R.id.standard_btn);
        click(R.id.standard_btn);
        assertTab(0, R.id.standard_btn, R.id.science_btn);
        View pager = main.findViewById(R.id.viewPager);
        // A right-to-left swipe across nearly the whole pager width moves to page 1, just as the
        // tab does.
        drag(pager, pager.getWidth() - 10, 50, 10, 50);
        assertTab(1, R.id.science_btn, R.id.standard_btn);
    }

    @Test
    public void angleButtonFlipsLabelAndSinInsertion() {
        click(R.id.science_btn);
        // In its starting mode, sin inserts sin(°) with a degree sign.
        assertEquals(main.getString(R.string.angle), text(R.id.model_btn));
        click(R.id.sc_sin_btn);
        assertEquals("sin(°)", text(R.id.display_editText));
        click(R.id.sc_c_btn, R.id.model_btn, R.id.sc_sin_btn);
        // After clearing and one press of the mode key, the label switches and sin inserts sin()
        // with no degree sign.
        assertEquals(main.getString(R.string.radian), text(R.id.model_btn));
        assertEquals("sin()", text(R.id.display_editText));
    }

    @Test
    public void copyPutsResultOnClipboard() {
        click(R.id.copy_btn);
        // Copy with nothing to copy only shows a toast.
        assertEquals(main.getString(R.string.no_rsult), ShadowToast.getTextOfLatestToast());
        click(R.id.st_four_btn, R.id.st_two_btn, R.id.copy_btn);
        // After typing 42, the clipboard holds the display text and a confirmation toast appears.
        assertEquals("42", main.getSystemService(ClipboardManager.class).getText().toString());
        assertEquals(main.getString(R.string.replicatedy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conversionLayerShowsAndDragDownCloses() {
        click(R.id.conversion_btn);
        // Conversion without a number shows a toast and leaves the layer hidden.
        assertEquals(main.getString(R.string.no_num), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(R.id.slidImgLayout));
        click(R.id.st_one_btn, R.id.st_two_btn, R.id.st_three_btn, R.id.st_four_btn, R.id.st_point_btn,
                R.id.st_five_btn, R.id.st_six_btn, R.id.conversion_btn);
        assertEquals(View.VISIBLE, shown(R.id.slidImgLayout));
        String capital = text(R.id.display_text);
        // 1234.56 is converted into this capital-form amount in display_text.
        assertEquals("壹仟贰佰叁拾肆元伍角陆分", capital);
        // Dragging the layer down by 100 px hides it and moves the capital text into the editable
        // display.
        drag(main.findViewById(R.id.slidImgLayout), 50, 50, 50, 150);
        assertEquals(View.GONE, shown(R.id.slidImgLayout));
        assertEquals(capital, text(R.id.display_editText));
    }

    @Test
    public void historyPanelShowsPicksClearsAndCloses() {
        // C clears the display but keeps the 1+2 entry in history.
        click(R.id.st_one_btn, R.id.st_add_btn, R.id.st_two_btn, R.id.st_equal_btn, R.id.st_c_btn);
        click(R.id.history_btn);
        assertEquals(View.VISIBLE, shown(R.id.history_view));
        RecyclerView list = main.findViewById(R.id.history_recyclerView);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1+2", ((TextView) row.findViewById(R.id.history_expression)).getText().toString());
        // Tapping a history row loads its result into the display and closes the panel.
        row.performClick();
        idle();
        assertEquals("3", text(R.id.display_editText));
        assertEquals(View.GONE, shown(R.id.history_view));

        click(R.id.history_btn, R.id.clear_history);
        // Clearing empties the adapter at once.
        assertEquals(0, list.getAdapter().getItemCount());
        click(R.id.history_back);
        assertEquals(View.GONE, shown(R.id.history_view));

        click(R.id.history_btn);
        View bottom = main.findViewById(R.id.history_bottom);
        // An upward 100 px drag that starts 5 px above the panel's bottom also closes it.
        drag(bottom, 50, bottom.getHeight() - 5, 50, bottom.getHeight() - 105);
        assertEquals(View.GONE, shown(R.id.history_view));
    }

    @Test
    public void keySoundAndVibrationFollowAboutSwitches() {
        // soundPlayer and soundPool are private fields read by reflection, so renaming either
        // breaks this test.
        SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "soundPlayer"), "soundPool");
        Vibrator vibrator = main.getSystemService(Vibrator.class);
        click(R.id.st_seven_btn);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.seven));
        // By default a key press plays its sound and does not vibrate.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        click(R.id.about_btn);
        AboutActivity about = next(main, AboutActivity.class);
        // Toggling both switches on the About screen changes what the main screen does: the next
        // key plays no sound and vibrates for 40 ms.
        about.findViewById(R.id.about_sound_switch).performClick();
        about.findViewById(R.id.about_shock_switch).performClick();
        // clearPlayed forgets the earlier seven so that only the new press is checked.
        shadowOf(pool).clearPlayed();
        click(R.id.st_eight_btn);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.eight));
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void backTwiceLeavesOnceWarns() {
        // The first back press only warns and the second finishes. The toast text is checked on
        // each round, but only one toast is ever shown.
        for (int i = 0; i < 2; i++) {
            assertFalse(main.isFinishing());
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            idle();
            assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aboutOpensPrivacyWhichLoadsAndCloses() {
        click(R.id.about_btn);
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        about.findViewById(R.id.about_privacy).performClick();
        PrivacyActivity privacy = next(about, PrivacyActivity.class);
        WebView web = privacy.findViewById(R.id.webview);
        // The privacy screen loads its page into the WebView, and its back image finishes the
        // activity.
        assertEquals("http://privacy.example/privacy-policy/", shadowOf(web).getLastLoadedUrl());
        privacy.findViewById(R.id.privacy_back_img).performClick();
        assertTrue(privacy.isFinishing());
    }
}
