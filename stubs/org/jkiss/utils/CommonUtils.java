// Stand-in for the host platform's CommonUtils: the conversions that this project calls. Null or
// bad text gives 0, false or the default.
package org.jkiss.utils;

import java.util.Collection;

public class CommonUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static String toString(Object value) {
        return toString(value, "");
    }

    public static String toString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    public static boolean toBoolean(Object value) {
        return value != null && Boolean.parseBoolean(value.toString().trim());
    }

    public static int toInt(Object value) {
        return (int) toLong(value);
    }

    /**
     * A Number such as the Gson Double 5.0 becomes the text "5.0", which Long.parseLong rejects,
     * so this stub gives 0, while the platform's CommonUtils takes a Number's longValue and gives
     * 5.
     */
    public static long toLong(Object value) {
        try {
            return value == null ? 0 : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float toFloat(Object value) {
        return (float) toDouble(value);
    }

    public static double toDouble(Object value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The messages of the error and of each cause under it, joined with "; ".
     */
    public static String getAllExceptionMessages(Throwable error) {
        StringBuilder result = new StringBuilder();
        for (Throwable t = error; t != null; t = t.getCause()) {
            String message = t.getMessage();
            if (message != null && result.indexOf(message) == -1) {
                if (result.length() > 0) {
                    result.append("; ");
                }
                result.append(message);
            }
        }
        return result.length() > 0 ? result.toString() : error.getClass().getName();
    }
}
