/*
 * Shrinks a TextView's text size until its text fits the view's inner width within a line limit.
 * Every setter stores its value and, only when the value changed, calls refitText. refitText runs
 * autoSize, which measures at maxTextSize, binary-searches a smaller size through computeTextSize
 * when that does not fit, and then raises the result to minTextSize if it fell below it. While
 * enabled, text and layout changes also trigger a refit, and disabling restores baseTextSize.
 * Sizes are kept in pixels, and listeners hear of each size change that a refit produces.
 */
package com.cytedex.elementcalculators.uiview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.cytedex.elementcalculators.R;

import java.util.ArrayList;
import java.util.Iterator;

public class AutoSizeTextHelper {
    /**
     * Both listeners just call refitText; they are attached only while auto-sizing is enabled.
     */
    private TextWatcher textWatcher = new TextChangeWatcher();
    private View.OnLayoutChangeListener layoutListener = new LayoutChangeListener();
    /**
     * Pixel size put back on the view when auto-sizing is turned off; it starts as the view's size
     * at construction and is replaced through setTextSizeRaw.
     */
    private float baseTextSize;
    private TextView textView;
    private boolean autoSizeEnabled;
    private ArrayList<TextSizeListener> listeners;
    /**
     * True only while refitText is inside autoSize, so setTextSizeRaw calls made in that window do
     * not overwrite the base size.
     */
    private boolean resizing;
    /**
     * A value of 1 adds a whole-line width test; a value of 0 or less, or Integer.MAX_VALUE, makes
     * autoSize leave the size untouched.
     */
    private int maxLines;
    private float minTextSize;
    private float maxTextSize;
    /**
     * The search stops once its interval is narrower than this many pixels.
     */
    private float precision;
    /**
     * Scratch paint for measuring, so sizes tried during the search are never applied to the
     * view's own paint.
     */
    private TextPaint textPaint;

    /**
     * The list is created on first use; adding the same listener twice makes it called twice per
     * change.
     */
    public AutoSizeTextHelper addListener(TextSizeListener listener) {
        if(this.listeners == null) this.listeners = new ArrayList<>();
        this.listeners.add(listener);
        return this;
    }

    public float getPrecision() {
        return this.precision;
    }

    public AutoSizeTextHelper setPrecision(float precision) {
        if(precision != this.precision) {
            this.precision = precision;
            this.refitText();
        }
        return this;
    }

    public float getMaxTextSize() {
        return this.maxTextSize;
    }

    public AutoSizeTextHelper setMaxTextSizeSp(float sp) {
        return this.setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * Converts to pixels with the view context's display metrics, or the system's when the context
     * is null; for example 20sp at a scaled density of 2 becomes 40px.
     */
    public AutoSizeTextHelper setMaxTextSize(int unit, float size) {
        Context c = this.textView.getContext();
        Resources r = Resources.getSystem();
        if(c != null) r = c.getResources();

        this.setMaxTextSizePx(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
        return this;
    }

    /**
     * This is both the upper end of the search and the size used when the text already fits.
     */
    private void setMaxTextSizePx(float maxPx) {
        if(maxPx != this.maxTextSize) {
            this.maxTextSize = maxPx;
            this.refitText();
        }

    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public AutoSizeTextHelper setMinTextSizeSp(float sp) {
        return this.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public AutoSizeTextHelper setMinTextSize(int unit, float size) {
        Context c = this.textView.getContext();
        Resources r = Resources.getSystem();
        if(c != null) r = c.getResources();

        this.setMinTextSizePx(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
        return this;
    }

    /**
     * A floor applied after the search, so text that needs a smaller size is shown at this size
     * and may not fit.
     */
    private void setMinTextSizePx(float minPx) {
        if(minPx != this.minTextSize) {
            this.minTextSize = minPx;
            this.refitText();
        }

    }

    public AutoSizeTextHelper setMaxLines(int maxLines) {
        if(this.maxLines != maxLines) {
            this.maxLines = maxLines;
            this.refitText();
        }

        return this;
    }

    /**
     * Returns at once when the flag is unchanged, so the listeners are never registered twice;
     * enabling also refits immediately.
     */
    public AutoSizeTextHelper setAutoSizeEnabled(boolean enabled) {
        if(this.autoSizeEnabled != enabled) {
            this.autoSizeEnabled = enabled;
            if(this.autoSizeEnabled) {
                this.textView.addTextChangedListener(this.textWatcher);
                this.textView.addOnLayoutChangeListener(this.layoutListener);
                this.refitText();
            } else {
                this.textView.removeTextChangedListener(this.textWatcher);
                this.textView.removeOnLayoutChangeListener(this.layoutListener);
                this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.baseTextSize);
            }
        }

        return this;
    }

    /**
     * Only records a new base size for later restoring; it changes neither the shown size nor
     * maxTextSize.
     */
    public void setTextSizeRaw(int unit, float size) {
        if(!this.resizing) {
            Context c = this.textView.getContext();
            Resources r = Resources.getSystem();
            if(c != null) r = c.getResources();

            this.setBaseTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
        }
    }

    private void setBaseTextSize(float baseSize) {
        if(this.baseTextSize != baseSize) {
            this.baseTextSize = baseSize;
        }

    }

    /**
     * Without attributes the helper is enabled with the constructor's defaults.
     */
    public static AutoSizeTextHelper create(TextView view) {
        return create(view, null, 0);
    }

    /**
     * AutoTextView's minTextSize, precision and sizeToFit supply the minimum size, the precision
     * and the enabled flag. Without attrs the helper starts enabled with its defaults.
     */
    public static AutoSizeTextHelper create(TextView view, AttributeSet attrs, int defStyleAttr) {
        AutoSizeTextHelper result = new AutoSizeTextHelper(view);
        boolean autoSizeEnabled = true;
        if(attrs != null) {
            Context context = view.getContext();
            // The current minimum, cut to whole pixels, is the fallback when the attribute is
            // absent.
            int minTextSize = (int)result.getMinTextSize();
            float precision = result.getPrecision();
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoTextView, defStyleAttr, 0);
            autoSizeEnabled = a.getBoolean(R.styleable.AutoTextView_sizeToFit, true);
            minTextSize = a.getDimensionPixelSize(R.styleable.AutoTextView_minTextSize, minTextSize);
            precision = a.getFloat(R.styleable.AutoTextView_precision, precision);
            a.recycle();
            // In pixels, since getDimensionPixelSize already returned pixels.
            result.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize).setPrecision(precision);
        }

        // Enabling comes after the attribute values are stored, so the refit it triggers uses
        // them.
        result.setAutoSizeEnabled(autoSizeEnabled);
        return result;
    }

    /**
     * Defaults: minimum 8sp through scaledDensity (24px at density 3), maximum equal to the view's
     * current size, precision 0.5px.
     */
    private AutoSizeTextHelper(TextView textView) {
        DisplayMetrics dm = textView.getContext().getResources().getDisplayMetrics();
        this.textView = textView;
        this.textPaint = new TextPaint();
        this.setBaseTextSize(textView.getTextSize());
        this.maxLines = getMaxLinesCompat(textView);
        this.minTextSize = 8.0F * dm.scaledDensity;
        this.maxTextSize = this.baseTextSize;
        this.precision = 0.5F;
    }

    /**
     * Compares the size before and after the fit so listeners receive (new, old) in pixels only
     * when it actually changed.
     */
    private void refitText() {
        float prevSize = this.textView.getTextSize();
        this.resizing = true;
        autoSize(this.textView, this.textPaint, this.minTextSize, this.maxTextSize, this.maxLines, this.precision);
        this.resizing = false;
        float curSize = this.textView.getTextSize();
        if(curSize != prevSize) {
            this.notifyListeners(curSize, prevSize);
        }

    }

    private static void autoSize(TextView textView, TextPaint textPaint, float minTextSize, float maxTextSize, int maxLines, float precision) {
        if(maxLines > 0 && maxLines != Integer.MAX_VALUE) {
            // Before the first layout the width is 0 or less, so nothing is done; the layout
            // listener refits once the view has a width.
            int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            if(targetWidth <= 0) {
                return;
            }

            CharSequence text = textView.getText();
            // The text is transformed first so the measured characters are the ones the view
            // draws.
            TransformationMethod method = textView.getTransformationMethod();
            if(method != null) {
                text = method.getTransformation(text, textView);
            }

            Context context = textView.getContext();
            Resources r = Resources.getSystem();
            DisplayMetrics displayMetrics;
            if(context != null) {
                r = context.getResources();
            }

            displayMetrics = r.getDisplayMetrics();
            textPaint.set(textView.getPaint());
            textPaint.setTextSize(maxTextSize);
            // 最大字号放不下时缩小字号
            if((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth) || countLines(text, textPaint, maxTextSize, targetWidth, displayMetrics) > maxLines) {
                // The search spans 0 to maxTextSize; its result replaces maxTextSize only locally.
                maxTextSize = computeTextSize(text, textPaint, targetWidth, maxLines, 0.0F, maxTextSize, precision, displayMetrics);
            }

            // Example: a search result of 18px with a 24px minimum sets 24px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize < minTextSize?minTextSize:maxTextSize);
        }
    }

    // 二分查找合适的字号
    private static float computeTextSize(CharSequence text, TextPaint paint, float targetWidth, int maxLines, float low, float high, float precision, DisplayMetrics displayMetrics) {
        float mid = (low + high) / 2.0F;
        // Converting from pixels leaves the value unchanged, so the paint gets mid as is.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, displayMetrics));
        StaticLayout layout = null;
        int lineCount = 1;
        // In single-line mode no layout is built and lineCount stays 1, so only the measured width
        // decides the direction.
        if(maxLines != 1) {
            layout = new StaticLayout(text, paint, (int)targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            lineCount = layout.getLineCount();
        }

        if(lineCount > maxLines) {
            return high - low < precision?low:computeTextSize(text, paint, targetWidth, maxLines, low, mid, precision, displayMetrics);
        } else if(lineCount < maxLines) {
            return computeTextSize(text, paint, targetWidth, maxLines, mid, high, precision, displayMetrics);
        } else {
            float maxLineWidth = 0.0F;
            if(maxLines == 1) {
                maxLineWidth = paint.measureText(text, 0, text.length());
            } else {
                for(int line = 0; line < lineCount; ++line) {
                    if(layout.getLineWidth(line) > maxLineWidth) {
                        maxLineWidth = layout.getLineWidth(line);
                    }
                }
            }

            // A widest line exactly equal to the target width ends the search at mid.
            return high - low < precision?low:(maxLineWidth > targetWidth?computeTextSize(text, paint, targetWidth, maxLines, low, mid, precision, displayMetrics):(maxLineWidth < targetWidth?computeTextSize(text, paint, targetWidth, maxLines, mid, high, precision, displayMetrics):mid));
        }
    }

    /**
     * Wraps the text at the given width with a StaticLayout at the given size and returns how many
     * lines result.
     */
    private static int countLines(CharSequence text, TextPaint paint, float size, float width, DisplayMetrics displayMetrics) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));
        StaticLayout layout = new StaticLayout(text, paint, (int)width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        return layout.getLineCount();
    }

    /**
     * A single-line transformation means 1; from Jelly Bean the view's own limit is used; older
     * versions get -1, which makes autoSize do nothing.
     */
    private static int getMaxLinesCompat(TextView textView) {
        TransformationMethod method = textView.getTransformationMethod();
        return method instanceof SingleLineTransformationMethod?1:(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN?textView.getMaxLines():-1);
    }

    /**
     * Listeners are called in the order they were added.
     */
    private void notifyListeners(float newSize, float oldSize) {
        if(this.listeners == null) {
            return;
        }

        Iterator<TextSizeListener> it = this.listeners.iterator();

        while(it.hasNext()) {
            TextSizeListener listener = it.next();
            listener.onTextSizeChanged(newSize, oldSize);
        }

    }

    public interface TextSizeListener {
        void onTextSizeChanged(float newSize, float oldSize);
    }

    private class TextChangeWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            AutoSizeTextHelper.this.refitText();
        }

        public void afterTextChanged(Editable s) {
        }
    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            AutoSizeTextHelper.this.refitText();
        }
    }
}
