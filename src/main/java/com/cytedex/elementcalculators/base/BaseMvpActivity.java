/*
 * The presenter is built before super.onCreate, so it already exists when BaseActivity calls
 * initView and initData.
 */
package com.cytedex.elementcalculators.base;

import android.os.Bundle;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Creates the presenter P and the model M named by the subclass's type arguments; P takes M in
 * its constructor.
 */
public abstract class BaseMvpActivity<P, M> extends BaseActivity {

    protected P presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // Works only when the activity class extends BaseMvpActivity directly with concrete
        // classes as arguments. A further subclass's generic superclass is not a
        // ParameterizedType. types[0] is P and types[1] is M.
        Type[] types = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
        try {
            Class<M> modelClass = (Class<M>) types[1];
            presenter = ((Class<P>) types[0]).getConstructor(modelClass)
                    .newInstance(modelClass.getConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate(savedInstanceState);
    }
}
