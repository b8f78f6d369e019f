package id.ac.telvario.ft.jarvis.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats credit points with at most two decimals and a '.' separator, e.g. 25.75, 30, 12.5.
 */
public class NumberFormatter {

    public static String formatDecimal(double value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
