/*
 * Two static helpers: rounding a float to a decimal scale through BigDecimal, and an equals check
 * that accepts null.
 */
package com.bridetra.coolreader.reader.b;

import java.math.BigDecimal;

public class MathUtils {

	public static float roundFloat(float val, int precision, int round_method) {
		BigDecimal big = new BigDecimal(val);
		big = big.setScale(precision, round_method);
		return big.floatValue();
	}

	public static boolean equalsSafe(Object a, Object b) {
		return (a == null) ? (b == null) : a.equals(b);
	}
}
