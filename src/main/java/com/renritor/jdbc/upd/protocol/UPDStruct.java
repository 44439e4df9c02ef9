package com.renritor.jdbc.upd.protocol;

/**
 * An SQL structured value as JSON text: its type name and its attributes.
 */
public class UPDStruct {
    private final String sqlTypeName;
    private final Object[] attributes;

    public UPDStruct(String sqlTypeName, Object[] attributes) {
        this.sqlTypeName = sqlTypeName;
        this.attributes = attributes;
    }

    public String getSQLTypeName() {
        return sqlTypeName;
    }

    public Object[] getAttributes() {
        return attributes;
    }
}
