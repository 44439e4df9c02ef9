/*
 * Describes each column of a result set, one ColumnInfo per column in select-list order, so that a
 * client can name and type the row values.
 */
package com.renritor.jdbc.upd.protocol;

import java.util.EnumSet;

public class UPDResultSetMetaData {
    private final ColumnInfo[] columns;

    public UPDResultSetMetaData(ColumnInfo[] columns) {
        this.columns = columns;
    }

    /**
     * flags holds the UPDColumnFlag values that apply to this column.
     */
    public record ColumnInfo(
        String catalogName,
        String schemaName,
        String tableName,
        String columnName,
        String columnLabel,
        int columnType,
        String columnTypeName,
        int displaySize,
        String columnClassName,
        int precision,
        int scale,
        EnumSet<UPDColumnFlag> flags) {
    }
}
