/*
 * Abstract connection that registers itself as a server object, leaving subclasses to supply a
 * JDBC session for each protocol call and the protocol handle sent to the client.
 */
package com.renritor.model.upd.impl;

import com.renritor.jdbc.upd.protocol.UPDConnection;

import java.sql.SQLException;

import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;

/**
 * Connection
 */
public abstract class UPDServerConnection extends UPDServerObject {
    public UPDServerConnection(UPDObjectManager objectManager) {
        super(objectManager);
    }

    /**
     * UPDServerBase closes each returned session after a single operation.
     */
    public abstract JDBCSession openSession(DBCExecutionPurpose purpose, String task);
    public abstract UPDConnection createProtocolObject() throws SQLException;
}
