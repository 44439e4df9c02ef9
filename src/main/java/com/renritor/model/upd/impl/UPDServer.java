/*
 * Opens a protocol connection from a client's request. It gathers driver properties from the
 * request maps, finds the registered JDBC driver for the URL, connects through a data source
 * container, and returns the connection's protocol object, which holds its id. Later calls name
 * that id; in the tests, calls such as getAutoCommit run in UPDServerBase.
 */
package com.renritor.model.upd.impl;

import com.renritor.jdbc.upd.protocol.UPDConnection;
import com.renritor.jdbc.upd.protocol.UPDException;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import org.jkiss.dbeaver.model.DBPDataSource;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.connection.DBPConnectionConfiguration;
import org.jkiss.dbeaver.model.connection.DBPDriver;
import org.jkiss.dbeaver.model.impl.jdbc.JDBCExecutionContext;
import org.jkiss.utils.CommonUtils;

/**
 * Protocol server that opens connections through the JDBC driver that accepts the given URL.
 */
public class UPDServer extends UPDServerBase {

    /**
     * connectionProps gives url, user and password. Options and extra properties go to the driver
     * as connection properties.
     */
    @Override
    public UPDConnection openConnection(
        Map<String, Object> connectionProps,
        Map<String, String> connectionOptions,
        Map<String, String> extraConnectionProps) throws UPDException
    {
        // The url is used both for the driver lookup and for the error text.
        String url = CommonUtils.toString(connectionProps.get("url"));
        Properties properties = new Properties();
        // Either map may be null, and is then skipped.
        if (connectionOptions != null) {
            properties.putAll(connectionOptions);
        }
        if (extraConnectionProps != null) {
            // The extra properties are added after the options, so an extra property replaces an
            // option of the same name.
            properties.putAll(extraConnectionProps);
        }
        // user and password from connectionProps go in last and override both maps; when one of
        // them is missing, any value from the maps stays in place.
        for (String name : new String[] {"user", "password"}) {
            if (connectionProps.get(name) != null) {
                properties.setProperty(name, CommonUtils.toString(connectionProps.get(name)));
            }
        }
        try {
            DBPConnectionConfiguration configuration = new DBPConnectionConfiguration(url, properties);
            // DriverManager.getDriver throws SQLException when no registered driver accepts the
            // URL, and that exception ends in the catch below.
            DBPDataSource dataSource = new DBPDataSourceContainer(new DBPDriver(DriverManager.getDriver(url)), configuration).connect();
            return new UPDServerConnectionImpl(this, dataSource, new JDBCExecutionContext(dataSource)).createProtocolObject();
        } catch (SQLException e) {
            // Any SQLException becomes a UPDException carrying the URL and the cause, which is the
            // form the client receives as its error.
            throw new UPDException("Error opening connection to " + url, e);
        }
    }
}
