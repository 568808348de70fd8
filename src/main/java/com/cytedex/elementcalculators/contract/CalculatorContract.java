/*
 * The calls CalculationPresenter makes on its attached view: result text, expression text
 * including conversions, and the history list with a flag.
 */
package com.cytedex.elementcalculators.contract;

import com.cytedex.elementcalculators.bean.HistoryItem;

import java.util.List;

public interface CalculatorContract {

    interface CalculatorView {
        void showResult(String text);

        void showExpression(String expr);

        void showHistory(boolean loaded, List<HistoryItem> list);
    }
}
