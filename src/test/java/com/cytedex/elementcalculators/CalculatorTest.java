/*
 * Robolectric tests for the calculator. The first three tests press real keys on MainActivity and
 * read its two display fields. The rest call CalculationModelImpl directly. JUnit creates a new
 * instance for every test, so the model and its history start empty each time. ERROR is the
 * model's error text: it is shown in place of a result and ExpressionChecker rejects it.
 */
package com.cytedex.elementcalculators;

import static com.cytedex.elementcalculators.model.CalculationModelImpl.ERROR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.cytedex.elementcalculators.activity.MainActivity;
import com.cytedex.elementcalculators.model.CalculationModelImpl;
import com.cytedex.elementcalculators.utils.ExpressionChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    private MainActivity activity;
    private final CalculationModelImpl model = new CalculationModelImpl();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-thread work from activity setup before any key press.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            // Idling after every click makes each press finish before the next, as a user's taps
            // would.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void standardKeysCalculateAndADigitStartsAnew() {
        press(R.id.st_one_btn, R.id.st_two_btn, R.id.st_add_btn, R.id.st_seven_btn, R.id.st_mul_btn,
                R.id.st_three_btn, R.id.st_equal_btn);
        // × binds tighter than +: 7×3 = 21, then 12+21 = 33. The expression moves to display_text
        // while the result stays in the editable field.
        assertEquals("33", text(R.id.display_editText));
        assertEquals("12+7×3", text(R.id.display_text));
        // A digit right after a result starts a new number rather than appending, so 7 replaces
        // 33.
        press(R.id.st_seven_btn);
        assertEquals("7", text(R.id.display_editText));
    }

    @Test
    public void divisionByZeroShowsErrorWordThatDelWipes() {
        press(R.id.st_two_btn, R.id.st_div_btn, R.id.st_zero_btn, R.id.st_equal_btn);
        assertEquals(ERROR, text(R.id.display_editText));
        // Delete removes the whole error word at once instead of one character.
        press(R.id.st_del_btn);
        assertEquals("", text(R.id.display_editText));
    }

    @Test
    public void scienceSinInDegrees() {
        // The science page's sin key works in degrees by default and wraps the typed argument as
        // sin(30°).
        press(R.id.science_btn, R.id.sc_sin_btn, R.id.sc_three_btn, R.id.sc_zero_btn, R.id.sc_equal_btn);
        assertEquals("sin(30°)", text(R.id.display_text));
        assertEquals("0.5", text(R.id.display_editText));
    }

    @Test
    public void precedenceAndResultFormat() {
        assertEquals("33", model.calculate("12+7×3"));
        assertEquals("9", model.calculate("(1+2)×3"));
        // Results are rounded to ten decimals and trailing zeros dropped: 1÷3 shows ten threes,
        // 0.1+0.2 hides its floating error as 0.3, and 6÷2 shows 3 without a point.
        assertEquals("0.3333333333", model.calculate("1÷3"));
        assertEquals("0.3", model.calculate("0.1+0.2"));
        assertEquals("3", model.calculate("6÷2"));
        assertEquals("120", model.calculate("5!"));
        // √9+2³ = 3+8 = 11.
        assertEquals("11", model.calculate("√9+2³"));
        // A leading minus applies after power and factorial: -2³ is -(8) and -3! is -(6).
        assertEquals("-8", model.calculate("-2³"));
        assertEquals("-6", model.calculate("-3!"));
        // Each successful calculation is recorded oldest first, so nine calls give nine entries
        // and entry 0 is the first expression.
        assertEquals("12+7×3", model.getHistory().get(0).getExpression());
        assertEquals(9, model.getHistory().size());
    }

    @Test
    public void implicitMultiplicationDegreesAndLogs() {
        // A number written before π or a bracket multiplies it. 2π = 6.28318530717… rounds up to
        // 6.2831853072, showing rounding rather than truncation.
        assertEquals("6.2831853072", model.calculate("2π"));
        assertEquals("8", model.calculate("2(3+1)"));
        // 3sin(30°) = 3×0.5. sin(π÷6) has no ° sign, so it is taken in radians and gives the same
        // 0.5.
        assertEquals("1.5", model.calculate("3sin(30°)"));
        assertEquals("0.5", model.calculate("sin(π÷6)"));
        // cos(90°) in floating point is about 6e-17, which the ten-decimal rounding turns into
        // exactly 0.
        assertEquals("0", model.calculate("cos(90°)"));
        assertEquals("2", model.calculate("lg(100)"));
        assertEquals("1", model.calculate("ln(e)"));
    }

    @Test
    public void malformedOrValuelessExpressionsGiveErrorWithoutHistory() {
        // Every kind of failure gives ERROR: a trailing or lone operator, an unclosed bracket, an
        // operator followed by a sign, a second point, division by zero, and values outside the
        // domain of √, ln, lg or factorial.
        for (String bad : new String[]{"2×", "(2", "×", "2×-3", "1.2.3", "2÷0", "√(-4)", "ln(0)", "lg(-1)",
                "(-3)!", "2.5!"}) {
            assertEquals(bad, ERROR, model.calculate(bad));
        }
        assertNull(model.calculate(""));
        // Failed calculations add nothing to history.
        assertTrue(model.getHistory().isEmpty());
        assertFalse(ExpressionChecker.isValid(ERROR));
        assertFalse(ExpressionChecker.isValid("壹元整"));
        // isValid accepts a mixed expression with implicit multiplication, functions, roots,
        // powers and factorial, but rejects the error word and unrelated text.
        assertTrue(ExpressionChecker.isValid("3sin(30°)+√(2)³-ln(e)÷lg(π)!"));
        // π and a lone point count as number input; operators and function templates do not.
        assertTrue(ExpressionChecker.isNumber("π") && ExpressionChecker.isNumber("."));
        assertFalse(ExpressionChecker.isNumber("×") || ExpressionChecker.isNumber("sin(°)"));
    }

    @Test
    public void capitalGroupingAndZeros() {
        assertEquals("壹佰元整", model.convert("100", "CN"));
        // Amounts are grouped by ten-thousands and hundred-millions, with a zero character where
        // digits or a whole group are skipped, as in 10005 and 100010000.
        assertEquals("壹万零伍元整", model.convert("10005", "CN"));
        assertEquals("壹亿贰仟万元整", model.convert("120000000", "CN"));
        assertEquals("壹亿零壹万元整", model.convert("100010000", "CN"));
        assertEquals("负叁元整", model.convert("-3", "CN"));
        // A zero also marks an empty tenths digit before the cents, and a negative sign becomes a
        // prefix character.
        assertEquals("壹元零伍分", model.convert("1.05", "CN"));
        // An expression is evaluated before conversion: 7÷2 is converted as 3.5.
        assertEquals("叁元伍角", model.convert("7÷2", "US"));
        // 1000000000000 is out of range and gives ERROR, as does converting the error word itself.
        assertEquals(ERROR, model.convert("1000000000000", "CN"));
        assertEquals(ERROR, model.convert(ERROR, "CN"));
        // Conversions never add history entries.
        assertTrue(model.getHistory().isEmpty());
    }

    @Test
    public void traditionalFormsForTaiwanHongKongMacau() {
        // Region codes TW, HK and MO select traditional characters; any other code, such as SG or
        // US, keeps the simplified ones.
        assertEquals("貳萬元整", model.convert("20000", "TW"));
        assertEquals("負參元陸角", model.convert("-3.6", "HK"));
        assertEquals("壹億元整", model.convert("100000000", "MO"));
        assertEquals("贰万元整", model.convert("20000", "SG"));
    }
}
