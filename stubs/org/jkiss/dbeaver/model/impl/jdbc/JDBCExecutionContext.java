// Stand-in for the host platform's execution context: opens sessions on a data source's connection.
package org.jkiss.dbeaver.model.impl.jdbc;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;

public class JDBCExecutionContext {
    private final DBPDataSource dataSource;

    public JDBCExecutionContext(DBPDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public JDBCSession openSession(VoidProgressMonitor monitor, DBCExecutionPurpose purpose, String task) {
        return new JDBCSession(dataSource, monitor);
    }
}
