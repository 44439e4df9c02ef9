/*
 * Wraps a JDBC result set as a server-side object owned by an object manager, along with the
 * connection and statement that produced it and a flag saying whether column metadata should be
 * sent. Turning it into a protocol object is delegated to UPDServerUtils, which reads the column
 * types through the owning statement.
 */
package com.renritor.model.upd.impl;

import com.renritor.jdbc.upd.protocol.UPDResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.jkiss.dbeaver.Log;

public class UPDServerResultSet extends UPDServerObject {

    private static final Log log = Log.getLog(UPDServerResultSet.class);

    private final UPDServerConnection connection;
    private UPDServerStatement statement;

    boolean readMetaData;
    private ResultSet resultSet;

    public UPDServerResultSet(UPDObjectManager objectContainer, UPDServerConnection connection, UPDServerStatement statement, boolean readMetaData, ResultSet resultSet) {
        super(objectContainer);
        this.connection = connection;
        this.statement = statement;
        this.readMetaData = readMetaData;
        this.resultSet = resultSet;
    }

    public UPDServerConnection getConnection() {
        return connection;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    boolean isReadMetaData() {
        return readMetaData;
    }

    /**
     * Types come from the owning statement, which caches them for a prepared statement.
     */
    UPDServerStatement.ColumnTypeInfo[] getColumnTypes() throws SQLException {
        return statement.getColumnTypes(resultSet);
    }

    @Override
    public UPDResultSet createProtocolObject() throws SQLException {
        return UPDServerUtils.createFrom(this);
    }

    @Override
    public void close() throws SQLException {
        super.close();
        if (resultSet != null) {
            resultSet.close();
            // Clearing the reference makes a later createProtocolObject call throw "Result set is
            // closed" instead of reading a closed set.
            resultSet = null;
        }
    }
}
