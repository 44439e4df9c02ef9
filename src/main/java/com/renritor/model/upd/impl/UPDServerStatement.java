package com.renritor.model.upd.impl;

import com.renritor.jdbc.upd.protocol.UPDStatement;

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
     * Computed once from the first result set passed in. Later calls return the cached array and
     * ignore their argument.
     */
    ColumnTypeInfo[] getColumnTypes(ResultSet resultSet) throws SQLException {
        if (columnTypes == null) {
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
