/*
 * A recursive-descent parser whose position lives in the fields text and pos, which evaluate
 * resets, so one evaluation runs at a time. sum, product, unary and primary each call the next
 * tighter level. + and − bind loosest, then ×, ÷ and juxtaposition, then a leading minus and √,
 * then the postfix !, ³ and °. calculate and convert both go through evaluate and format, but only
 * calculate records history.
 */
package com.cytedex.elementcalculators.model;

import com.cytedex.elementcalculators.bean.HistoryItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Evaluates display expressions, writes values in Chinese capital money numerals and keeps the
 * history. A malformed expression or one without a value gives ERROR.
 */
public class CalculationModelImpl {

    public static final String ERROR = "Error";
    /**
     * Each name includes its opening parenthesis, so primary matches it as one token and then
     * needs a closing ')'.
     */
    private static final String[] FUNCTIONS = {"sin(", "cos(", "tan(", "ln(", "lg("};

    /**
     * Only successful calculate calls append here; convert never does.
     */
    private final List<HistoryItem> history = new ArrayList<>();
    private String text;
    private int pos;

    /** The result text, ERROR, or null for an empty expression. */
    public String calculate(String expression) {
        // Empty input gives null rather than ERROR, which lets the presenter leave the display
        // unchanged.
        if (expression.isEmpty()) return null;
        try {
            String result = format(evaluate(expression));
            // The entry is added only after format succeeds, so a failing expression leaves no
            // trace.
            history.add(new HistoryItem(expression, result));
            return result;
        } catch (RuntimeException e) {
            return ERROR;
        }
    }

    /** Money numerals for the value of the text; traditional forms for TW, HK and MO. */
    public String convert(String expression, String country) {
        BigDecimal value;
        try {
            // Going through format first rounds to ten places, so the converted value matches what
            // calculate would show.
            value = new BigDecimal(format(evaluate(expression)));
        } catch (RuntimeException e) {
            return ERROR;
        }
        // groups reaches only 亿, which covers places up to 11. A value of 10^12 has place 12 and
        // would index past the array, so such values give ERROR.
        if (value.abs().compareTo(BigDecimal.valueOf(1000000000000L)) >= 0) return ERROR;
        boolean traditional = country.equals("TW") || country.equals("HK") || country.equals("MO");
        String digits = traditional ? "零壹貳參肆伍陸柒捌玖" : "零壹贰叁肆伍陆柒捌玖";
        String[] groups = {"", traditional ? "萬" : "万", traditional ? "億" : "亿"};
        String units = " 拾佰仟";
        StringBuilder sb = new StringBuilder();
        if (value.signum() < 0) sb.append(traditional ? "負" : "负");
        // toPlainString keeps the number out of exponent form, so 12.05 splits into "12" and "05".
        String[] parts = value.abs().toPlainString().split("\\.");
        String integer = parts[0];
        // A zero integer part writes 零 once; the loop then writes nothing, so 0.5 gives 零元伍角.
        if (integer.equals("0")) sb.append(digits.charAt(0));
        // zero remembers skipped zeros, so a single 零 goes before the next nonzero digit. inGroup
        // marks a four-digit group that had a nonzero digit, so an all-zero group gets no 万 or 亿.
        boolean zero = false, inGroup = false;
        // For 1005, the 1 at place 3 gives 壹仟 and the two zeros set zero. The 5 at place 0 then
        // gives 零伍, and the empty group suffix closes the group, so the result is 壹仟零伍元整.
        for (int i = 0; i < integer.length(); i++) {
            int place = integer.length() - 1 - i;
            int d = integer.charAt(i) - '0';
            if (d == 0) {
                zero = true;
            } else {
                if (zero) sb.append(digits.charAt(0));
                zero = false;
                inGroup = true;
                sb.append(digits.charAt(d));
                // place % 4 picks 拾, 佰 or 仟 within a group; the space at index 0 is never appended
                // because this line is skipped when place % 4 is 0.
                if (place % 4 > 0) sb.append(units.charAt(place % 4));
            }
            // The group suffix comes at a group's last place even when that digit is 0: 100000
            // writes 壹拾, then 万 at place 4.
            if (place % 4 == 0 && inGroup) {
                sb.append(groups[place / 4]);
                inGroup = false;
            }
        }
        sb.append('元');
        // Appending "00" guarantees two digits. Digits past the second are dropped without
        // rounding, so 0.129 reads as 壹角贰分.
        String decimals = (parts.length > 1 ? parts[1] : "") + "00";
        int jiao = decimals.charAt(0) - '0', fen = decimals.charAt(1) - '0';
        if (jiao == 0 && fen == 0) return sb.append('整').toString();
        // A zero jiao before a nonzero fen still writes 零, so 12.05 gives 壹拾贰元零伍分.
        sb.append(digits.charAt(jiao));
        if (jiao > 0) sb.append('角');
        if (fen > 0) sb.append(digits.charAt(fen)).append('分');
        return sb.toString();
    }

    public List<HistoryItem> getHistory() {
        // Returns a copy, so callers cannot change the recorded history.
        return new ArrayList<>(history);
    }

    public void clearHistory() {
        history.clear();
    }

    private static String format(double v) {
        // NaN or infinity, such as the overflow of 170!³, becomes ArithmeticException and so
        // ERROR.
        if (Double.isNaN(v) || Double.isInfinite(v)) throw new ArithmeticException();
        // Rounds half up at ten decimals and strips zeros, so 1÷3 shows 0.3333333333 and
        // 2sin(30°), 0.9999999999999999 as a double, shows 1.
        return BigDecimal.valueOf(v).setScale(10, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private double evaluate(String expression) {
        text = expression;
        pos = 0;
        double v = sum();
        // Leftover text, such as the ')' in "2)", means the parse stopped early, which is an
        // error.
        if (pos < text.length()) throw new IllegalArgumentException(expression);
        return v;
    }

    private boolean eat(char c) {
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    // sum := product (("+" | "-") product)*
    private double sum() {
        // Only the first product may start with a minus. Because sum also runs inside parentheses
        // and functions, "(-3)" works but "2×-3" and "2--3" fail.
        double v = product(true);
        while (true) {
            if (eat('+')) v += product(false);
            else if (eat('-')) v -= product(false);
            else return v;
        }
    }

    // product := unary (("×" | "÷") unary | unary)*, the bare form where two operands meet
    private double product(boolean leading) {
        double v = unary(leading);
        while (true) {
            if (eat('×')) {
                v *= unary(false);
            } else if (eat('÷')) {
                double d = unary(false);
                // Only an exact zero divisor fails here; a tiny nonzero one can still overflow,
                // which format then rejects.
                if (d == 0) throw new ArithmeticException("division by zero");
                v /= d;
            } else if (pos < text.length() && "0123456789.πe(√sctl".indexOf(text.charAt(pos)) >= 0) {
                v *= unary(false);
            } else {
                return v;
            }
        }
    }

    // unary := "-" unary (only leading an expression) | "√" unary | postfix
    private double unary(boolean leading) {
        // The minus covers the whole unary, postfix included, so "-3!" is −6.
        if (leading && eat('-')) return -unary(false);
        if (eat('√')) {
            // √ takes the following unary with its postfix, so "√4!" is √24. A negative reaches it
            // only through parentheses, as in "√(0-4)".
            double v = unary(false);
            if (v < 0) throw new ArithmeticException("root of a negative");
            return Math.sqrt(v);
        }
        double v = primary();
        while (true) {
            if (eat('!')) {
                // Whole numbers from 0 to 170 only, because 171! is beyond the double range.
                if (v < 0 || v != Math.rint(v) || v > 170) throw new ArithmeticException("factorial");
                double f = 1;
                for (int i = 2; i <= v; i++) f *= i;
                v = f;
            } else if (eat('³')) {
                v = v * v * v;
            } else if (eat('°')) {
                // Angles are radians unless marked, so sin(90°) is 1 while sin(90) is not.
                v = Math.toRadians(v);
            } else {
                return v;
            }
        }
    }

    private double primary() {
        int start = pos;
        while (pos < text.length() && "0123456789.".indexOf(text.charAt(pos)) >= 0) pos++;
        if (pos > start) return Double.parseDouble(text.substring(start, pos));
        if (eat('π')) return Math.PI;
        if (eat('e')) return Math.E;
        // Parentheses restart at sum, so a leading minus is allowed inside them.
        if (eat('(')) return closed(sum());
        for (String f : FUNCTIONS) {
            if (text.startsWith(f, pos)) {
                pos += f.length();
                double v = closed(sum());
                switch (f) {
                    case "sin(":
                        return Math.sin(v);
                    case "cos(":
                        return Math.cos(v);
                    case "tan(":
                        return Math.tan(v);
                    default:
                        // ln and lg need a positive argument.
                        if (v <= 0) throw new ArithmeticException("log of " + v);
                        return f.equals("ln(") ? Math.log(v) : Math.log10(v);
                }
            }
        }
        throw new IllegalArgumentException("operand expected at " + pos);
    }

    private double closed(double v) {
        // "(2+3" fails, because a missing ')' is never supplied.
        if (!eat(')')) throw new IllegalArgumentException("')' expected at " + pos);
        return v;
    }
}
