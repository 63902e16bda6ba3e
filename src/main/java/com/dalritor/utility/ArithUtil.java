/*
 * Static arithmetic helpers that pass float and double operands through BigDecimal and then round
 * the exact result back to the primitive type once. Division and setScale take a scale and round
 * half-up. roundByScale formats a value as text with a fixed number of decimals.
 */
package com.dalritor.utility;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ArithUtil {

    // 提供精确的加法运算

    public static double add(double double1, double double2) {
        // The string round-trip gives back the same double, so the BigDecimal holds that double's
        // exact binary value. The exact sum is then converted back with one rounding. The float
        // overloads follow the same path and return a boxed Float.
        BigDecimal value1 = new BigDecimal(Double.valueOf("" + double1));
        BigDecimal value2 = new BigDecimal(Double.valueOf("" + double2));
        return value1.add(value2).doubleValue();
    }

    public static Float add(float float1, float float2) {
        BigDecimal value1 = new BigDecimal(Float.valueOf("" + float1));
        BigDecimal value2 = new BigDecimal(Float.valueOf("" + float2));
        return value1.add(value2).floatValue();
    }

    //  提供精确的减法运算

    public static double sub(double double1, double double2) {
        BigDecimal value1 = new BigDecimal(Double.valueOf("" + double1));
        BigDecimal value2 = new BigDecimal(Double.valueOf("" + double2));
        return value1.subtract(value2).doubleValue();
    }

    public static Float sub(float float1, float float2) {
        BigDecimal value1 = new BigDecimal(Float.valueOf("" + float1));
        BigDecimal value2 = new BigDecimal(Float.valueOf("" + float2));
        return value1.subtract(value2).floatValue();
    }

    //  提供精确的乘法运算

    public static Double mul(double double1, double double2) {
        BigDecimal value1 = new BigDecimal(Double.valueOf("" + double1));
        BigDecimal value2 = new BigDecimal(Double.valueOf("" + double2));
        return value1.multiply(value2).doubleValue();
    }

    public static Float mul(float float1, float float2) {
        BigDecimal value1 = new BigDecimal(Float.valueOf("" + float1));
        BigDecimal value2 = new BigDecimal(Float.valueOf("" + float2));
        return value1.multiply(value2).floatValue();
    }

    //  提供（相对）精确的除法运算

    public static double div(double double1, double double2, int scale) {
        // A negative scale only prints a stack trace, and the method returns 0.0. Otherwise the
        // operands are built from their decimal strings, so 10 / 3 at scale 2 gives 3.33 and 2 / 3
        // gives 0.67. A zero divisor makes divide throw ArithmeticException.
        double mDouble = 0.0;
        if (scale < 0) {
            try {
                throw new IllegalAccessException("精确度不能小于0");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } else {
            BigDecimal value1 = new BigDecimal("" + double1);
            BigDecimal value2 = new BigDecimal("" + double2);
            mDouble = value1.divide(value2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return mDouble;
    }

    //   提供精确的小数位四舍五入处理。

    public static double setScale(double mDouble, int newScale) {
        // The value is built from its decimal string, so 2.345 at scale 2 rounds half-up to 2.35.
        // A negative scale rounds to tens and beyond, so 123 at scale -1 gives 120.0.
        BigDecimal value = new BigDecimal("" + mDouble);
        return value.setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    // 指定位数四舍五入

    public static String roundByScale(double v, int scale) {
        // A negative scale is rejected here with an exception, whereas div returns 0.0.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The   scale   must   be   a   positive   integer   or   zero");
        }
        String s;
        if (scale == 0) {
            // DecimalFormat rounds HALF_EVEN by default, so 2.5 formats as "2" and 3.5 as "4".
            DecimalFormat formatter = new DecimalFormat("0");
            s = formatter.format(v);
        } else {
            // Builds "0." followed by one zero per decimal place, for example "0.000" for scale 3,
            // which pads to exactly that many decimals: 1.5 becomes "1.500".
            StringBuilder formatStr = new StringBuilder();
            formatStr.append("0.");
            for (int i = 0; i < scale; i++) {
                formatStr.append("0");
            }

            DecimalFormat formatter = new DecimalFormat(formatStr.toString());
            s = formatter.format(v);
        }
        return s;
    }
}
