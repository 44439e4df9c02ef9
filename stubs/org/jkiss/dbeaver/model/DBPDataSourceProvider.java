// Stand-in for the host platform's data source provider: describes the connection properties
// that the real JDBC driver reports.
package org.jkiss.dbeaver.model;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Arrays;

import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.model.preferences.DBPPropertyDescriptor;
import org.jkiss.dbeaver.model.runtime.VoidProgressMonitor;

public class DBPDataSourceProvider {
    public DBPPropertyDescriptor[] getConnectionProperties(
        VoidProgressMonitor monitor,
        DBPDriver driver,
        DBPDataSourceContainer container,
        DBPConnectionConfiguration connectionInfo) throws SQLException
    {
        DriverPropertyInfo[] properties = driver.getDriverInstance().getPropertyInfo(connectionInfo.url(), connectionInfo.properties());
        return Arrays.stream(properties).map(DBPPropertyDescriptor::of).toArray(DBPPropertyDescriptor[]::new);
    }
}
