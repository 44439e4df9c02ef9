// Stand-in for the host platform's prepared statement: a java.sql.PreparedStatement.
package org.jkiss.dbeaver.model.exec.jdbc;

import java.sql.PreparedStatement;

public interface JDBCPreparedStatement extends PreparedStatement {
}
