/*
 * isNumber matches exactly one character. isValid accepts function names only whole with their
 * '(', so "si" alone fails.
 */
package com.cytedex.elementcalculators.utils;

public class ExpressionChecker {

    /** Keys that start a new entry after "=". */
    public static boolean isNumber(String key) {
        return key.matches("[0-9.πe]");
    }

    /** True when the text is empty or made only of the calculator's tokens. */
    public static boolean isValid(String text) {
        return text.matches("(sin\\(|cos\\(|tan\\(|ln\\(|lg\\(|[0-9.+\\-×÷()πe!³√°])*");
    }
}
