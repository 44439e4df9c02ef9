package com.renritor.jdbc.upd.protocol;

/**
 * An SQL array as JSON text: its element type name and its elements.
 */
public class UPDArray {
    private final String baseTypeName;
    private final Object[] array;

    public UPDArray(String baseTypeName, Object[] array) {
        this.baseTypeName = baseTypeName;
        this.array = array;
    }

    public String getBaseTypeName() {
        return baseTypeName;
    }

    public Object getArray() {
        return array;
    }
}
