// Stand-in for the host platform's data source container: a driver with its connection settings,
// which opens the real JDBC connection.
package org.jkiss.dbeaver.model;

import java.sql.Connection;
import java.sql.SQLException;

import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;

public class DBPDataSourceContainer {
    private final DBPDriver driver;
    private final DBPConnectionConfiguration connectionConfiguration;

    public DBPDataSourceContainer(DBPDriver driver, DBPConnectionConfiguration connectionConfiguration) {
        this.driver = driver;
        this.connectionConfiguration = connectionConfiguration;
    }

    public DBPDriver getDriver() {
        return driver;
    }

    public DBPConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }

    /**
     * This takes no progress monitor and returns the new data source, unlike the platform's
     * interface method, which takes a monitor and returns a boolean.
     */
    public DBPDataSource connect() throws SQLException {
        Connection connection = driver.getDriverInstance().connect(connectionConfiguration.url(), connectionConfiguration.properties());
        if (connection == null) {
            throw new SQLException("Driver does not accept URL " + connectionConfiguration.url());
        }
        return new DBPDataSource(this, connection);
    }
}
