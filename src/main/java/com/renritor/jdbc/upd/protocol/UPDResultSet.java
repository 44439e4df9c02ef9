package com.renritor.jdbc.upd.protocol;

import java.util.List;

/**
 * Every row of a result set, each value in its text presentation (see UPDUtils.toStringPresentation).
 */
public class UPDResultSet extends UPDObject {
    private final UPDResultSetMetaData metaData;
    private final List<Object[]> rows;

    public UPDResultSet(UPDObjectId id, List<Object[]> rows) {
        this(id, null, rows);
    }

    public UPDResultSet(UPDObjectId id, UPDResultSetMetaData metaData, List<Object[]> rows) {
        super(id);
        this.metaData = metaData;
        this.rows = rows;
    }
}
