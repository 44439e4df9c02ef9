// Stand-in for the host platform's driver description: holds the real JDBC driver.
package org.jkiss.dbeaver.model.connection;

import java.sql.Driver;

import org.jkiss.dbeaver.model.DBPDataSourceProvider;

public class DBPDriver {
    private final Driver driverInstance;

    public DBPDriver(Driver driverInstance) {
        this.driverInstance = driverInstance;
    }

    public Driver getDriverInstance() {
        return driverInstance;
    }

    public DBPDataSourceProvider getDataSourceProvider() {
        return new DBPDataSourceProvider();
    }
}
