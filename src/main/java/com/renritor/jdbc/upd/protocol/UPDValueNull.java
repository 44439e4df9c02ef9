/*
 * Turns the text of a typed null parameter into its type code and optional type name, read through
 * the two getters; the constructor is private, so decode is the only way to build one.
 */
package com.renritor.jdbc.upd.protocol;

/**
 * A typed SQL NULL, sent as the type number, optionally followed by ':' and the type name
 * ("4", "2002:ADDRESS").
 */
public class UPDValueNull {
    private final int sqlType;
    private final String typeName;

    private UPDValueNull(int sqlType, String typeName) {
        this.sqlType = sqlType;
        this.typeName = typeName;
    }

    /**
     * Splits at the first colon, so "2002:ADDRESS" gives 2002 and ADDRESS; the type part is
     * trimmed but the name is not, "4:" gives an empty name, and a non-numeric type part becomes
     * UPDException.
     */
    public static UPDValueNull decode(String text) throws UPDException {
        int divPos = text.indexOf(':');
        String type = divPos == -1 ? text : text.substring(0, divPos);
        try {
            return new UPDValueNull(Integer.parseInt(type.trim()), divPos == -1 ? null : text.substring(divPos + 1));
        } catch (NumberFormatException e) {
            throw new UPDException("Bad null value type: " + text, e);
        }
    }

    public int getSqlType() {
        return sqlType;
    }

    public String getTypeName() {
        return typeName;
    }
}
