/*
 * An immutable pair of an evaluated expression and its formatted result, made by
 * CalculationModelImpl.calculate and shown by HistoryAdapter.
 */
package com.cytedex.elementcalculators.bean;

public class HistoryItem {
    private final String expression;
    private final String result;

    public HistoryItem(String expression, String result) {
        this.expression = expression;
        this.result = result;
    }

    public String getExpression() {
        return expression;
    }

    public String getResult() {
        return result;
    }
}
