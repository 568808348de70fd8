/*
 * Sits between the model it is given and a view that attachView sets and detachView clears. Each
 * method checks for a view, so calls after detachView still reach the model but show nothing.
 */
package com.cytedex.elementcalculators.presenter;

import android.content.Context;

import com.cytedex.elementcalculators.contract.CalculatorContract.CalculatorView;
import com.cytedex.elementcalculators.model.CalculationModelImpl;

public class CalculationPresenter {

    private final CalculationModelImpl model;
    private CalculatorView view;

    public CalculationPresenter(CalculationModelImpl model) {
        this.model = model;
    }

    public void attachView(CalculatorView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void calculate(String expression) {
        String result = model.calculate(expression);
        // A null result means an empty expression, so the display is left as it was.
        if (view != null && result != null) {
            view.showResult(result);
        }
    }

    public void convert(String text, String country, Context context) {
        String capital = model.convert(text, country);
        if (view != null) {
            // ERROR from the model is shown as expression text as well.
            view.showExpression(capital);
        }
    }

    public void loadHistory() {
        if (view != null) {
            // The flag is false when loading and true after clearing, which lets the view tell the
            // two apart.
            view.showHistory(false, model.getHistory());
        }
    }

    public void clearHistory() {
        model.clearHistory();
        if (view != null) {
            view.showHistory(true, model.getHistory());
        }
    }
}
