// Stand-in for the host platform's data source: one open JDBC connection.
package org.jkiss.dbeaver.model;

import java.sql.Connection;
import java.sql.SQLException;

import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;

public class DBPDataSource {
    private final DBPDataSourceContainer container;
    private final Connection connection;

    public DBPDataSource(DBPDataSourceContainer container, Connection connection) {
        this.container = container;
        this.connection = connection;
    }

    public DBPDataSourceContainer getContainer() {
        return container;
    }

    public Connection getConnection() {
        return connection;
    }

    public void shutdown(VoidProgressMonitor monitor) throws SQLException {
        // Closes only this one connection and ignores the monitor, whereas the platform's data
        // source shuts down each of its execution contexts.
        connection.close();
    }
}
