package com.renritor.jdbc.upd.protocol;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Types;
import java.util.Base64;
import java.util.Locale;

public class UPDUtils {

    public static final Gson GSON = new Gson();

    /**
     * The key a request names a protocol method by. The protocol has no overloads, so the name
     * alone is unique.
     */
    public static String getUniqueMethodName(Method method) {
        return method.getName();
    }

    /**
     * The text a value travels as, the same text that the parameter side reads back: binary as
     * Base64, SQL arrays and structs as JSON of UPDArray and UPDStruct, CLOB as its text, dates,
     * times and timestamps and all other values as toString().
     */
    public static String toStringPresentation(Object value) throws SQLException {
        if (value == null) {
            return null;
        } else if (value instanceof byte[] bytes) {
            return Base64.getEncoder().encodeToString(bytes);
        } else if (value instanceof Blob blob) {
            return Base64.getEncoder().encodeToString(blob.getBytes(1, (int) blob.length()));
        } else if (value instanceof Clob clob) {
            return clob.getSubString(1, (int) clob.length());
        } else if (value instanceof Array array) {
            return GSON.toJson(new UPDArray(array.getBaseTypeName(), (Object[]) array.getArray()));
        } else if (value instanceof Struct struct) {
            return GSON.toJson(new UPDStruct(struct.getSQLTypeName(), struct.getAttributes()));
        } else {
            return value.toString();
        }
    }

    /**
     * Timestamps that carry a time zone, by type code or by the type name that the driver reports.
     */
    public static boolean isTimeZoneType(int sqlType, String typeName) {
        String name = upperName(typeName);
        return sqlType == Types.TIMESTAMP_WITH_TIMEZONE || name.startsWith("TIMESTAMP") && (name.contains("TIME ZONE") || name.endsWith("TZ"));
    }

    /**
     * Timestamps with a local time zone: stored as an instant and shown in the session's zone.
     */
    public static boolean isLocalTimeZoneType(int sqlType, String typeName) {
        return isTimeZoneType(sqlType, typeName) && upperName(typeName).contains("LOCAL TIME ZONE");
    }

    /**
     * OTHER columns whose values may be arrays, maps or structs. A type without a name may be any.
     */
    public static boolean isStructuredOtherType(String typeName) {
        String name = upperName(typeName);
        return typeName == null || name.endsWith("[]") || name.contains("ARRAY") || name.contains("STRUCT") || name.equals("HSTORE");
    }

    /**
     * Types that hold a truth value, also where the driver reports them as BIT: a type named BIT
     * (which HSQLDB reads as a truth value and not as a number), BOOL or BOOLEAN. Other BIT types
     * are bit strings.
     */
    public static boolean isBooleanType(int sqlType, String typeName) {
        String name = upperName(typeName);
        return sqlType == Types.BOOLEAN || name.equals("BIT") || name.equals("BOOL") || name.equals("BOOLEAN");
    }

    private static String upperName(String typeName) {
        return typeName == null ? "" : typeName.toUpperCase(Locale.ROOT);
    }
}
