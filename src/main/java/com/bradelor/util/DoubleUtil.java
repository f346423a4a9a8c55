package com.bradelor.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Prices for display, with two decimals: 12.5 gives "12.50".
 */
public class DoubleUtil {

    public static String format(double value) {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
