/*
 * Keeps the application context, not an activity, in a static field. show must therefore come
 * after init, or makeText gets no context.
 */
package com.cytedex.elementcalculators.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts without a context at the call site; init runs when the first activity is created.
 */
public class ToastUtils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void show(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
