/*
 * A callback that carries one pressed key's label string.
 */
package com.cytedex.elementcalculators.listener;

public interface KeyClickListener {
    void onKeyClick(String keyLabel);
}
