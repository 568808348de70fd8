/*
 * A scientific calculator keypad. bindButtons looks up 30 buttons by id once and makes this layout
 * their click handler. onClick turns each button's label into a token for the KeyClickListener.
 * The sin, cos and tan labels get "(°)" when the stored "calculation_model" preference is true or
 * unset, and "()" otherwise. The ln and lg labels get "()", and every other label is sent
 * lowercased. Clicks are ignored while no listener is set.
 */
package com.cytedex.elementcalculators.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cytedex.elementcalculators.R;
import com.cytedex.elementcalculators.listener.KeyClickListener;
import com.cytedex.elementcalculators.utils.SpHelper;

public class ScienceLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Kept so onClick can read the stored preference.
     */
    private Context context;

    public ScienceLayout(Context context) {
        super(context);
        this.context = context;
    }

    public ScienceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ScienceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private int[] buttonIds = {
            R.id.sc_n_btn, R.id.sc_cube_btn, R.id.sc_square_btn, R.id.sc_pi_btn, R.id.sc_c_btn,
            R.id.sc_sin_btn, R.id.sc_lift_btn, R.id.sc_right_btn, R.id.sc_e_btn, R.id.sc_del_btn,
            R.id.sc_cos_btn, R.id.sc_seven_btn, R.id.sc_eight_btn, R.id.sc_nine_btn, R.id.sc_div_btn,
            R.id.sc_tan_btn, R.id.sc_four_btn, R.id.sc_five_btn, R.id.sc_six_btn, R.id.sc_mult_btn,
            R.id.sc_ln_btn, R.id.sc_one_btn, R.id.sc_two_btn, R.id.sc_three_btn, R.id.sc_min_btn,
            R.id.sc_log_btn, R.id.sc_zero_btn, R.id.sc_point_btn, R.id.sc_equal_btn, R.id.sc_add_btn
    };
    /**
     * Filled by bindButtons; a non-null first slot marks the array as already bound.
     */
    private Button[] buttons = new Button[buttonIds.length];

    public void bindButtons() {
        // Repeat calls return early; every id must exist among the children, since a missing one
        // leaves a null button.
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
            // Tokens depend on the button's visible label, not its id, so changing a label changes
            // what is sent.
            switch (((Button) v).getText().toString()) {
                // The labels "n!" and "√×" map to the shorter tokens "!" and "√".
                case "n!":
                    keyListener.onKeyClick("!");
                    break;
                case "√×":
                    keyListener.onKeyClick("√");
                    break;
                case "sin":
                    // Degree mode is the default; for example sin then sends "sin(°)".
                    if ((boolean)SpHelper.get(context, "calculation_model", true))
                        keyListener.onKeyClick(((Button) v).getText().toString().toLowerCase()+"(°)");
                    else
                        keyListener.onKeyClick(((Button) v).getText().toString().toLowerCase()+"()");
                    break;
                case "cos":
                    if ((boolean)SpHelper.get(context, "calculation_model", true))
                        keyListener.onKeyClick(((Button) v).getText().toString().toLowerCase()+"(°)");
                    else
                        keyListener.onKeyClick(((Button) v).getText().toString().toLowerCase()+"()");
                    break;
                case "tan":
                    if ((boolean)SpHelper.get(context, "calculation_model", true))
                        keyListener.onKeyClick(((Button) v).getText().toString().toLowerCase()+"(°)");
                    else
                        keyListener.onKeyClick(((Button) v).getText().toString().toLowerCase()+"()");
                    break;
                // ln and lg always send an empty bracket pair, for example "ln()".
                case "ln":
                    keyListener.onKeyClick(((Button) v).getText().toString().toLowerCase()+"()");
                    break;
                case "lg":
                    keyListener.onKeyClick(((Button) v).getText().toString().toLowerCase()+"()");
                    break;
                default:
                    // The label is lowercased, so the listener receives lowercase text for every
                    // other key.
                    keyListener.onKeyClick(((Button) v).getText().toString().toLowerCase());
                    break;
            }
        }
    }

    /**
     * Passing null makes later clicks do nothing.
     */
    public void setKeyClickListener(KeyClickListener listener) {
        this.keyListener = listener;
    }
}
