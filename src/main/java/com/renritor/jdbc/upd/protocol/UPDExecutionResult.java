package com.renritor.jdbc.upd.protocol;

/**
 * What executeStatement returns: a result set or an update count.
 */
public class UPDExecutionResult {
    private UPDResultSet resultSet;
    private Long updateCount;

    public void setResultSet(UPDResultSet resultSet) {
        this.resultSet = resultSet;
    }

    public void setUpdateCount(long updateCount) {
        this.updateCount = updateCount;
    }
}
