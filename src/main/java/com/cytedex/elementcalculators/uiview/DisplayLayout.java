/*
 * A calculator display panel with an input EditText and a result TextView. setup must run after
 * inflation and before the other methods, because it looks up both children. It makes the input
 * auto-size to one line with a 26sp floor, keeps the soft keyboard from opening, and adds a
 * watcher that strips spans and moves the cursor inside freshly inserted empty brackets. The
 * remaining methods insert, delete or clear text at the input's cursor or set the result text.
 */
package com.cytedex.elementcalculators.uiview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytedex.elementcalculators.R;
import com.cytedex.elementcalculators.utils.ExpressionChecker;

import java.lang.reflect.Method;

public class DisplayLayout extends LinearLayout {

    private EditText editText;

    private TextView textView;

    /**
     * Cleared while the watcher re-sets the text, so the nested afterTextChanged call it causes
     * returns at once.
     */
    private boolean updatingText = true;

    /**
     * Cursor saved before setText, because setText resets the selection.
     */
    private int cursorPosition;

    public DisplayLayout(Context context) {
        super(context);
    }

    public DisplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setup(Context context, Typeface typeFace) {

        editText = findViewById(R.id.display_editText);
        textView = findViewById(R.id.display_text);

        editText.requestFocus();
        editText.requestFocusFromTouch();

        if (typeFace != null) {
            textView.setTypeface(typeFace);
            editText.setTypeface(typeFace);
        }

        // The helper is enabled with no attributes, so its maximum is the EditText's current text
        // size.
        AutoSizeTextHelper.create(editText)
                .setMinTextSizeSp(26)
                .setMaxLines(1);


        // 禁止弹出系统软键盘
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            // setShowSoftInputOnFocus(false) is called through reflection; any failure is printed
            // and ignored, and the keyboard may then still appear on focus.
            Method method = EditText.class.getMethod(
                    "setShowSoftInputOnFocus"
                    , boolean.class);

            method.setAccessible(true);

            method.invoke(
                    editText,
                    false);

            if (imm != null) {
                imm.hideSoftInputFromWindow(
                        editText.getWindowToken(),
                        0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!updatingText) return;

                cursorPosition = editText.getSelectionStart();

                // 移除原有的高亮Span
                s.clearSpans();

                // 避免循环调用
                updatingText = false;

                // The editable is set back onto the view with its spans removed.
                editText.setText(s);

                updatingText = true;
                // Example: inserting "sin()" leaves the cursor after ")", so it moves back one to
                // sit inside the brackets; after "sin(°)" it moves back two, between "(" and "°".
                if (cursorPosition >= 2 && s.toString().substring(cursorPosition -2, cursorPosition).equals("()"))
                    cursorPosition--;
                else if (cursorPosition >= 3 && s.toString().substring(cursorPosition -3, cursorPosition).equals("(°)"))
                    cursorPosition = cursorPosition - 2;
                editText.setSelection(cursorPosition);
            }
        });
    }

    /**
     * With no selection the text goes in at the caret, otherwise it replaces the selection; either
     * way the watcher then adjusts the cursor.
     */
    public void insertText(String input) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start == end) {
            // cursor
            editText.getText().insert(start, input);
        } else {
            // selection
            editText.getText().replace(start, end, input);
        }
    }

    public String getEditTextStr() {
        return editText.getText().toString();
    }

    public String getTextViewStr() {
        return textView.getText().toString();
    }

    public void setTextView(String str) {
        textView.setText(str);
    }

    public void deleteAtCursor() {
        Editable editable = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // When ExpressionChecker rejects the whole current text, the input is emptied instead of
        // deleting one character.
        if (!ExpressionChecker.isValid(editable.toString())) {
            editText.setText("");
            return;
        }
        if (start == end) {
            // cursor
            if (start <= 0) return;
            // When the character before the caret is '°', the caret index steps back one, so the
            // character before the '°' is removed and the '°' stays; for example "sin(°" with the
            // caret at the end becomes "sin°".
            if (editable.charAt(start - 1) == '°'){
                start--;
            }
            editable.delete(start - 1, start);
        } else {
            // selection
            editable.delete(start, end);
        }
    }

    public void clearAll() {
        editText.setText("");
        textView.setText("");
    }

    /**
     * Empties only the input and leaves the result line as it is.
     */
    public void clearEditText() {
        editText.setText("");
    }
}
