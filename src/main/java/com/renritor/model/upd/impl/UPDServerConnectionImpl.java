/*
 * Wraps one data source and one JDBC execution context as a protocol connection. Sessions come
 * from the execution context with a progress monitor that does nothing. Closing first removes the
 * object from the manager and then shuts down the whole data source, so the connection cannot be
 * used afterwards.
 */
package com.renritor.model.upd.impl;

import com.renritor.jdbc.upd.protocol.UPDConnection;

import java.sql.SQLException;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCExecutionContext;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;

/**
 * Connection
 */
public class UPDServerConnectionImpl extends UPDServerConnection {

    private final DBPDataSource dataSource;
    private final JDBCExecutionContext connection;

    public UPDServerConnectionImpl(UPDObjectManager objectManager, DBPDataSource dataSource, JDBCExecutionContext connection) {
        super(objectManager);
        this.dataSource = dataSource;
        this.connection = connection;
    }

    public JDBCSession openSession(DBCExecutionPurpose purpose, String task) {
        // A VoidProgressMonitor means the session gets no progress reporting and no cancel request
        // through the monitor.
        return connection.openSession(new VoidProgressMonitor(), purpose, task);
    }

    @Override
    public UPDConnection createProtocolObject() {
        // The protocol handle carries only this object's id.
        return new UPDConnection(getObjectId());
    }

    @Override
    public void close() throws SQLException {
        // The id stops resolving before the data source shuts down, so a failure during shutdown
        // still leaves the object removed from the manager.
        super.close();

        dataSource.shutdown(new VoidProgressMonitor());
    }

}
