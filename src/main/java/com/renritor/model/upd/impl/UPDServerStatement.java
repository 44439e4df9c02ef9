package com.renritor.model.upd.impl;

import com.renritor.jdbc.upd.protocol.UPDStatement;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class UPDServerStatement extends UPDServerObject {

    private final UPDServerConnection connection;
    private Statement statement;

    private ColumnTypeInfo[] columnTypes;

    record ColumnTypeInfo(int sqlType, String typeName) {

    }

    public UPDServerStatement(UPDObjectManager objectContainer, UPDServerConnection connection, Statement statement) {
        super(objectContainer);
        this.connection = connection;
        this.statement = statement;
    }

    public UPDServerConnection getConnection() {
        return connection;
    }

    public Statement getStatement() {
        return statement;
    }

    /**
     * A prepared statement always runs the same text, so its types are computed once from the
     * first result set passed in and later calls return the cached array. A plain statement runs
     * any text, so its types are read from each result set.
     */
    ColumnTypeInfo[] getColumnTypes(ResultSet resultSet) throws SQLException {
        if (columnTypes == null || !(statement instanceof PreparedStatement)) {
            columnTypes = UPDServerUtils.readColumnTypes(resultSet);
        }
        return columnTypes;
    }

    @Override
    public UPDStatement createProtocolObject() {
        return new UPDStatement(connection.getObjectId(), getObjectId());
    }

    @Override
    public void close() throws SQLException {
        // Nulling the field makes repeated close calls a no-op.
        super.close();
        if (statement != null) {
            statement.close();
            statement = null;
        }
    }
}
