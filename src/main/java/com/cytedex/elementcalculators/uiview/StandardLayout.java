/*
 * A basic calculator keypad of 18 buttons, which bindButtons looks up by id once and wires to this
 * layout. Each click passes the button's label unchanged, without lowercasing, to the
 * KeyClickListener. Nothing happens while no listener is set.
 */
package com.cytedex.elementcalculators.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cytedex.elementcalculators.R;
import com.cytedex.elementcalculators.listener.KeyClickListener;

public class StandardLayout extends LinearLayout implements View.OnClickListener{
    public StandardLayout(Context context) {
        super(context);
    }

    public StandardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int[] buttonIds = {
            R.id.st_c_btn, R.id.st_del_btn, R.id.st_div_btn, R.id.st_mul_btn, R.id.st_seven_btn,
            R.id.st_eight_btn, R.id.st_nine_btn, R.id.st_min_btn, R.id.st_four_btn, R.id.st_five_btn,
            R.id.st_six_btn, R.id.st_add_btn, R.id.st_one_btn, R.id.st_two_btn, R.id.st_three_btn,
            R.id.st_zero_btn, R.id.st_point_btn, R.id.st_equal_btn
    };
    private Button[] buttons = new Button[buttonIds.length];

    public void bindButtons() {
        // 已绑定
        if (buttons[0] != null) return;
        for (int i = 0; i < buttonIds.length; i++) {
            buttons[i] = findViewById(buttonIds[i]);
            buttons[i].setOnClickListener(this);
        }
    }

    private KeyClickListener keyListener;

    @Override
    public void onClick(View v) {
        if (keyListener != null) {
            // The label text is the token, so the listener must match labels exactly as written.
            keyListener.onKeyClick(((Button)v).getText().toString());
        }
    }

    /**
     * Passing null makes later clicks do nothing.
     */
    public void setKeyClickListener(KeyClickListener listener) {
        this.keyListener = listener;
    }
}
