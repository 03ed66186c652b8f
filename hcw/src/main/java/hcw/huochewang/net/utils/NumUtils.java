/*
 * Formats a pair of range bounds for display and parses such a pair from strings; whole values
 * lose their decimal and others keep one place.
 */
package hcw.huochewang.net.utils;

import android.text.TextUtils;

public class NumUtils {


    /**
     * Returns num1, llchar and num2 joined, but only one value when the other is 0 or both are
     * equal; e.g. 3.0, 7.5, "-" gives "3-7.5", and 0, 0 gives "".
     */
    public static String formatToString(double num1, double num2, String llchar) {
        String n1 = String.format("%.1f", num2);
        String n2 = String.format("%.1f", num1);
        if (isInt(num1)) {
            n2 = (int) num1 + "";
        }
        if (isInt(num2)) {
            n1 = (int) num2 + "";
        }

        String returnStr = "";
        if (n1.equals("0") && n2.equals("0")) {
            returnStr = "";
        } else if (!n2.equals("0") && n1.equals("0")) {
            returnStr = n2;
        } else if (n2.equals("0") && !n1.equals("0")) {
            returnStr = n1;
        } else if (n1.equals(n2)) {
            returnStr = n2;
        } else {
            returnStr = n2 + llchar + n1;
        }
        return returnStr;
    }


    /**
     * Each non-empty string is parsed as a float and a blank one counts as 0, so the result is
     * {min, max}; e.g. "9", "" gives {0.0, 9.0}. Non-numeric text throws NumberFormatException.
     */
    public static double[] formatToString(String num1, String num2) {
        double n1 = 0.0;
        double n2 = 0.0;

        if (TextUtils.isEmpty(num1) && TextUtils.isEmpty(num2)) {
            return new double[]{0.0, 0.0};
        } else if (!TextUtils.isEmpty(num1) && TextUtils.isEmpty(num2)) {
            n1 = Float.parseFloat(num1);
        } else if (TextUtils.isEmpty(num1) && !TextUtils.isEmpty(num2)) {
            n2 = Float.parseFloat(num2);
        } else if (!TextUtils.isEmpty(num1) && !TextUtils.isEmpty(num2)) {
            n1 = Float.parseFloat(num1);
            n2 = Float.parseFloat(num2);
        }

        return new double[]{Math.min(n1, n2), Math.max(n1, n2)};
    }

    public static boolean isInt(double oldNum) {
        String num = "" + oldNum;
        // Reads the text from the last dot of the double's string form; e.g. 4.0 gives ".0" and is
        // whole, 4.5 gives ".5".
        if (num.substring(num.lastIndexOf(".")).equals(".0")) {
            return true;
        }
        return false;
    }
}
