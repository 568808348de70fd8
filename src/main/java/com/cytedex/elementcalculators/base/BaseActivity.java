/*
 * Sets one creation order for every screen. ToastUtils is initialised first, then the layout is
 * set, then initView and the optional initData run, so both hooks can find views and show toasts.
 */
package com.cytedex.elementcalculators.base;

import android.app.Activity;
import android.os.Bundle;

import com.cytedex.elementcalculators.utils.ToastUtils;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.init(getApplicationContext());
        setContentView(getLayoutId());
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void initData() {
    }
}
