// Stand-in for the host platform's connection settings: the JDBC URL and the driver properties.
package org.jkiss.dbeaver.model.connection;

import java.util.Properties;

public record DBPConnectionConfiguration(String url, Properties properties) {
}
