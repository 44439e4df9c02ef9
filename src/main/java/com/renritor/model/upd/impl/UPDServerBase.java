/*
 * Serves client protocol calls on the server by turning object ids back into live server objects
 * and running each request on a JDBC session. Each connection call looks up the
 * UPDServerConnection by id, opens a short session tagged with a purpose, does one operation, and
 * closes the session through try-with-resources. Metadata reads hand the JDBC result set to
 * UPDServerUtils.createFrom for conversion into a protocol result set. Statements and result sets
 * are wrapped in server objects and returned as protocol objects, so later calls can find them
 * again by id. A statement id therefore has to come from createStatement or prepareStatement
 * before executeStatement can use it, and a result set id from an execute call before
 * closeResultSet.
 */
package com.renritor.model.upd.impl;

import com.renritor.jdbc.upd.protocol.UPDConnection;
import com.renritor.jdbc.upd.protocol.UPDException;
import com.renritor.jdbc.upd.protocol.UPDExecuteType;
import com.renritor.jdbc.upd.protocol.UPDExecutionResult;
import com.renritor.jdbc.upd.protocol.UPDObjectId;
import com.renritor.jdbc.upd.protocol.UPDProtocol;
import com.renritor.jdbc.upd.protocol.UPDResultSet;
import com.renritor.jdbc.upd.protocol.UPDSavepoint;
import com.renritor.jdbc.upd.protocol.UPDStatement;
import com.renritor.jdbc.upd.protocol.UPDStatementInput;
import com.renritor.jdbc.upd.protocol.meta.UPDDatabaseMetaData;

import java.sql.DatabaseMetaData;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Map;

import org.jkiss.dbeaver.Log;
import org.jkiss.dbeaver.model.DBPDataSourceContainer;
import org.jkiss.dbeaver.model.exec.DBCExecutionPurpose;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCPreparedStatement;
import org.jkiss.dbeaver.model.exec.jdbc.JDBCSession;
import org.jkiss.dbeaver.model.meta.IPropertyValueListProvider;
import org.jkiss.dbeaver.model.preferences.DBPPropertyDescriptor;
import org.jkiss.utils.CommonUtils;

/**
 * Abstract protocol endpoint that is also its own object manager, so every server object it
 * creates is given `this` as its manager; subclasses supply only openConnection.
 */
public abstract class UPDServerBase extends UPDObjectManager implements UPDProtocol {
    private static final Log log = Log.getLog(UPDServerBase.class);

    /**
     * Typed lookup used by every connection-based call; it runs before any session is opened.
     */
    private UPDServerConnection getConnection(UPDObjectId connectionId) throws UPDException {
        return getObject(UPDServerConnection.class, connectionId);
    }

    /**
     * Subclasses build and return the connection handle from three maps; only connectionProps
     * holds Object values, the other two hold strings.
     */
    public abstract UPDConnection openConnection(
        Map<String, Object> connectionProps,
        Map<String, String> connectionOptions,
        Map<String, String> extraConnectionProps) throws UPDException;

    /**
     * Asks the driver's data source provider for its connection property descriptors and turns
     * each one into a java.sql.DriverPropertyInfo, keeping the order of the provider's array.
     */
    public DriverPropertyInfo[] readDriverProperties(UPDObjectId connectionId) throws UPDException {
        try (JDBCSession session = getConnection(connectionId).openSession(DBCExecutionPurpose.META, "Read driver properties")) {
            DBPDataSourceContainer dsContainer = session.getDataSource().getContainer();

            DBPPropertyDescriptor[] properties = dsContainer.getDriver().getDataSourceProvider().getConnectionProperties(
                session.getProgressMonitor(),
                dsContainer.getDriver(),
                dsContainer,
                dsContainer.getConnectionConfiguration()
            );

            return Arrays.stream(properties).map(property -> {
                // The display name becomes the property name, and String.valueOf turns a null
                // default into the text "null".
                DriverPropertyInfo pi = new DriverPropertyInfo(property.getDisplayName(), String.valueOf(property.getDefaultValue()));
                pi.description = property.getDescription();
                pi.required = property.isRequired();

                // Choices are filled only for descriptors that also supply a value list;
                // getPossibleValues gets a null object, and a null result leaves choices unset.
                if (property instanceof IPropertyValueListProvider<?> pvlp) {
                    Object[] possibleValues = pvlp.getPossibleValues(null);
                    if (possibleValues != null) {
                        pi.choices = Arrays.stream(possibleValues).map(CommonUtils::toString).toArray(String[]::new);
                    }
                }

                return pi;
            }).toArray(DriverPropertyInfo[]::new);
        } catch (Exception e) {
            // Every failure here, including the connection lookup and opening the session, comes
            // back as one UPDException with this message and the original as its cause.
            throw new UPDException("Error getting driver property info", e);
        }
    }

    /**
     * Shared by all the readMetadata methods and by getDatabaseMetaData; each call opens its own
     * META session just to obtain the DatabaseMetaData.
     */
    private DatabaseMetaData getConnectionMetaData(UPDObjectId connectionId) throws SQLException {
        try (JDBCSession session = getConnection(connectionId).openSession(DBCExecutionPurpose.META, "Read metadata")) {
            return session.getMetaData();
        }
    }

    @Override
    public UPDDatabaseMetaData getDatabaseMetaData(UPDObjectId connectionId) throws SQLException {
        // The JDBC metadata object is converted into the protocol's own metadata type before it is
        // returned.
        return UPDDatabaseMetaData.createFrom(getConnectionMetaData(connectionId));
    }

    /**
     * This method and the readMetadata methods after it all follow one pattern: they pass their
     * arguments unchanged to the DatabaseMetaData method of the same name and convert the result
     * with UPDServerUtils.createFrom.
     */
    public UPDResultSet readMetadataCatalogs(UPDObjectId connectionId) throws SQLException {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getCatalogs());
    }

    public UPDResultSet readMetadataSchemas(
        UPDObjectId connectionId, String catalogName, String schemaPattern)
        throws SQLException
    {
        DatabaseMetaData databaseMetaData = getConnectionMetaData(connectionId);
        // The no-argument getSchemas is used only when both filters are null; with catalogName
        // "main" and schemaPattern null, the two-argument form runs with a null pattern.
        ResultSet dbResultSet = (catalogName == null && schemaPattern == null ?
            databaseMetaData.getSchemas() : databaseMetaData.getSchemas(catalogName, schemaPattern));
        return UPDServerUtils.createFrom(dbResultSet);
    }

    public UPDResultSet readMetadataTableTypes(UPDObjectId connectionId) throws SQLException {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getTableTypes());
    }

    public UPDResultSet readMetadataProcedures(
        UPDObjectId connectionId,
        String catalog,
        String schemaPattern,
        String procedureNamePattern)
        throws SQLException
    {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getProcedures(catalog, schemaPattern, procedureNamePattern));
    }

    public UPDResultSet readMetadataProcedureColumns(
        UPDObjectId connectionId,
        String catalog,
        String schemaPattern,
        String procedureNamePattern,
        String columnNamePattern)
        throws SQLException
    {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern));
    }

    public UPDResultSet readMetadataFunctions(
        UPDObjectId connectionId, String catalog, String schemaPattern, String functionNamePattern)
        throws SQLException
    {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getFunctions(catalog, schemaPattern, functionNamePattern));
    }

    public UPDResultSet readMetadataFunctionColumns(
        UPDObjectId connectionId,
        String catalog,
        String schemaPattern,
        String functionNamePattern,
        String columnNamePattern)
        throws SQLException
    {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern));
    }

    public UPDResultSet readMetadataTables(
        UPDObjectId connectionId,
        String catalog,
        String schemaPattern,
        String tableNamePattern,
        String[] tableTypes)
        throws SQLException
    {
        // Under JDBC, a null tableTypes array means tables of every type.
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getTables(catalog, schemaPattern, tableNamePattern, tableTypes));
    }

    public UPDResultSet readMetadataTableColumns(
        UPDObjectId connectionId,
        String catalog,
        String schemaPattern,
        String tableNamePattern,
        String columnNamePattern)
        throws SQLException
    {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern));
    }

    public UPDResultSet readMetadataTablePrivileges(
        UPDObjectId connectionId,
        String catalog,
        String schemaPattern,
        String tableNamePattern)
        throws SQLException
    {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getTablePrivileges(catalog, schemaPattern, tableNamePattern));
    }

    public UPDResultSet readMetadataTableColumnPrivileges(
        UPDObjectId connectionId,
        String catalog,
        String schema,
        String table,
        String columnNamePattern)
        throws SQLException
    {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getColumnPrivileges(catalog, schema, table, columnNamePattern));
    }

    public UPDResultSet readMetadataBestRowIdentifier(
        UPDObjectId connectionId,
        String catalog,
        String schema,
        String table,
        int scope,
        boolean nullable)
        throws SQLException
    {
        // Scope is one of the JDBC bestRowTemporary, bestRowTransaction or bestRowSession values,
        // and nullable allows columns that may be null.
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getBestRowIdentifier(catalog, schema, table, scope, nullable));
    }

    public UPDResultSet readMetadataPseudoColumns(
        UPDObjectId connectionId, String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
        throws SQLException
    {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern));
    }

    public UPDResultSet readMetadataVersionColumns(UPDObjectId connectionId, String catalog, String schema, String table)
        throws SQLException
    {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getVersionColumns(catalog, schema, table));
    }

    public UPDResultSet readMetadataPrimaryKeys(UPDObjectId connectionId, String catalog, String schema, String table)
        throws SQLException
    {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getPrimaryKeys(catalog, schema, table));
    }

    public UPDResultSet readMetadataImportedKeys(UPDObjectId connectionId, String catalog, String schema, String table)
        throws SQLException
    {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getImportedKeys(catalog, schema, table));
    }

    public UPDResultSet readMetadataExportedKeys(UPDObjectId connectionId, String catalog, String schema, String table)
        throws SQLException
    {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getExportedKeys(catalog, schema, table));
    }

    public UPDResultSet readMetadataCrossReference(
        UPDObjectId connectionId,
        String parentCatalog, String parentSchema, String parentTable,
        String foreignCatalog, String foreignSchema, String foreignTable)
        throws SQLException
    {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getCrossReference(parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable));
    }

    public UPDResultSet readMetadataTypeInfo(UPDObjectId connectionId) throws SQLException {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getTypeInfo());
    }

    public UPDResultSet readMetadataIndexInfo(UPDObjectId connectionId, String catalog, String schema, String table, boolean unique, boolean approximate)
        throws SQLException
    {
        // Under JDBC, unique=true keeps only unique indexes, and approximate=true lets the driver
        // return statistics that may be estimates.
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getIndexInfo(catalog, schema, table, unique, approximate));
    }

    public UPDResultSet readMetadataUDTs(
        UPDObjectId connectionId,
        String catalog,
        String schemaPattern,
        String typeNamePattern,
        int[] types)
        throws SQLException
    {
        // Under JDBC, types holds java.sql.Types codes, and null means every user-defined type.
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getUDTs(catalog, schemaPattern, typeNamePattern, types));
    }

    public UPDResultSet readMetadataAttributes(
        UPDObjectId connectionId,
        String catalog,
        String schemaPattern,
        String typeNamePattern,
        String attributeNamePattern)
        throws SQLException
    {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern));
    }

    public UPDResultSet readMetadataClientInfoProperties(UPDObjectId connectionId) throws SQLException {
        return UPDServerUtils.createFrom(getConnectionMetaData(connectionId).getClientInfoProperties());
    }

    /**
     * This method and the catalog, schema, auto-commit and commit methods below each open a fresh
     * UTIL session for one JDBC call; no session stays open between calls.
     */
    public String connectionGetCatalog(UPDObjectId connectionId) throws SQLException {
        try (JDBCSession session = getConnection(connectionId).openSession(DBCExecutionPurpose.UTIL, "Get catalog")) {
            return session.getCatalog();
        }
    }

    public void connectionSetCatalog(UPDObjectId connectionId, String catalog) throws SQLException {
        try (JDBCSession session = getConnection(connectionId).openSession(DBCExecutionPurpose.UTIL, "Set catalog")) {
            session.setCatalog(catalog);
        }
    }

    public String connectionGetSchema(UPDObjectId connectionId) throws SQLException {
        try (JDBCSession session = getConnection(connectionId).openSession(DBCExecutionPurpose.UTIL, "Get schema")) {
            return session.getSchema();
        }
    }

    public void connectionSetSchema(UPDObjectId connectionId, String schema) throws SQLException {
        try (JDBCSession session = getConnection(connectionId).openSession(DBCExecutionPurpose.UTIL, "Set schema")) {
            session.setSchema(schema);
        }
    }

    public void setAutoCommit(UPDObjectId connectionId, boolean autoCommit) throws SQLException {
        try (JDBCSession session = getConnection(connectionId).openSession(DBCExecutionPurpose.UTIL, "Set auto commit")) {
            session.setAutoCommit(autoCommit);
        }
    }

    public boolean getAutoCommit(UPDObjectId connectionId) throws SQLException {
        try (JDBCSession session = getConnection(connectionId).openSession(DBCExecutionPurpose.UTIL, "Read metadata")) {
            return session.getAutoCommit();
        }
    }

    public void commitTransaction(UPDObjectId connectionId) throws SQLException {
        try (JDBCSession session = getConnection(connectionId).openSession(DBCExecutionPurpose.UTIL, "Commit")) {
            session.commit();
        }
    }

    /**
     * A null savepoint means roll back the whole transaction; a non-null one is turned down before
     * any lookup or session.
     */
    public void rollbackTransaction(UPDObjectId connectionId, UPDSavepoint savepoint) throws SQLException {
        if (savepoint != null) {
            // A savepoint carries nothing to roll back to, and a whole rollback would lose the work before it.
            throw new UPDException("Rollback to a savepoint is not supported");
        }
        try (JDBCSession session = getConnection(connectionId).openSession(DBCExecutionPurpose.UTIL, "Rollback")) {
            session.rollback();
        }
    }

    /**
     * Delegates to the server connection's close; a SQLException from it is wrapped, and a failed
     * id lookup passes straight up.
     */
    public void closeConnection(UPDObjectId connectionId) throws UPDException {
        try {
            getConnection(connectionId).close();
        } catch (SQLException e) {
            throw new UPDException("Error closing connection", e);
        }
    }

    /**
     * Picks the createStatement overload from the result set options given. All three options use
     * the three-argument form, and type plus concurrency use the two-argument form. Any other
     * combination gets a default statement. For example, type and holdability without concurrency
     * fall to the default, and both values are ignored.
     */
    public UPDStatement createStatement(UPDObjectId connectionId, UPDStatementInput parameters) throws UPDException {
        UPDServerConnection connection = getConnection(connectionId);

        try (JDBCSession dbCon = getConnection(connectionId).openSession(DBCExecutionPurpose.USER, "Create statement")) {

            Statement dbStatement;
            if (parameters.getResultSetType() != null && parameters.getResultSetConcurrency() != null && parameters.getResultSetHoldability() != null) {
                dbStatement = dbCon.createStatement(
                    parameters.getResultSetType(),
                    parameters.getResultSetConcurrency(),
                    parameters.getResultSetHoldability());
            } else if (parameters.getResultSetType() != null && parameters.getResultSetConcurrency() != null) {
                dbStatement = dbCon.createStatement(
                    parameters.getResultSetType(),
                    parameters.getResultSetConcurrency());
            } else {
                dbStatement = dbCon.createStatement();
            }

            // The wrapper keeps the JDBC statement together with this manager and its connection,
            // so executeStatement and the close and cancel calls can find it by the id in the
            // returned protocol object.
            UPDServerStatement statement = new UPDServerStatement(this, connection, dbStatement);

            return statement.createProtocolObject();
        } catch (SQLException e) {
            // Only SQLException is caught here; it is wrapped without an added message.
            throw new UPDException(e);
        }
    }

    /**
     * The overload is chosen in this order: generated-column indexes, then generated-column names,
     * then the generated-keys flag, then the same result-set option rules as createStatement, and
     * last the plain text form. If indexes and names are both set, the names are ignored. The
     * statement text goes to every overload.
     */
    public UPDStatement prepareStatement(UPDObjectId connectionId, UPDStatementInput parameters) throws UPDException {
        UPDServerConnection connection = getConnection(connectionId);

        try (JDBCSession dbCon = getConnection(connectionId).openSession(DBCExecutionPurpose.USER, "Create statement")){

            JDBCPreparedStatement preparedStatement;
            if (parameters.getAutoGeneratedColumnIndexes() != null) {
                preparedStatement = dbCon.prepareStatement(parameters.getStatementText(), parameters.getAutoGeneratedColumnIndexes());
            } else if (parameters.getAutoGeneratedColumnNames() != null) {
                preparedStatement = dbCon.prepareStatement(parameters.getStatementText(), parameters.getAutoGeneratedColumnNames());
            } else if (parameters.getAutoGeneratedKeys() != null) {
                preparedStatement = dbCon.prepareStatement(parameters.getStatementText(), parameters.getAutoGeneratedKeys());
            } else if (parameters.getResultSetType() != null && parameters.getResultSetConcurrency() != null && parameters.getResultSetHoldability() != null) {
                preparedStatement = dbCon.prepareStatement(parameters.getStatementText(), parameters.getResultSetType(), parameters.getResultSetConcurrency(), parameters.getResultSetHoldability());
            } else if (parameters.getResultSetType() != null && parameters.getResultSetConcurrency() != null) {
                preparedStatement = dbCon.prepareStatement(parameters.getStatementText(), parameters.getResultSetType(), parameters.getResultSetConcurrency());
            } else {
                preparedStatement = dbCon.prepareStatement(parameters.getStatementText());
            }

            UPDServerStatement statement = new UPDServerStatement(this, connection, preparedStatement);

            return statement.createProtocolObject();
        } catch (SQLException e) {
            throw new UPDException(e);
        }
    }

    /**
     * Binds parameters if the statement is prepared, then runs the JDBC call that matches type and
     * fills in either a result set or an update count.
     */
    public UPDExecutionResult executeStatement(UPDObjectId connectionId, UPDObjectId statementId, UPDExecuteType type, UPDStatementInput parameters) throws UPDException {
        UPDServerConnection connection = getConnection(connectionId);
        // The statement is found only by statementId; nothing checks that it belongs to
        // connectionId.
        UPDServerStatement statement = getObject(UPDServerStatement.class, statementId);
        UPDExecutionResult result = new UPDExecutionResult();

        Statement dbStat = statement.getStatement();
        try {
            // Parameters are bound before the switch, so they are set even when the branch below
            // runs the text form instead of the prepared form.
            if (dbStat instanceof PreparedStatement ps) {
                UPDServerUtils.setStatementParameters(ps, parameters);
            }
            switch (type) {
                case QUERY -> {
                    ResultSet srcResultSet;
                    // Text in parameters takes precedence: a prepared statement given text runs
                    // that text through the plain Statement method instead of its prepared query.
                    if (parameters.getStatementText() != null) {
                        srcResultSet = dbStat.executeQuery(parameters.getStatementText());
                    } else if (dbStat instanceof PreparedStatement preparedStatement) {
                        srcResultSet = preparedStatement.executeQuery();
                    } else {
                        throw new UPDException("Do not know how to execute query in plain statement");
                    }
                    // The result set wrapper keeps the statement, the connection and the
                    // readMetaData flag.
                    UPDServerResultSet serverResultSet = new UPDServerResultSet(this, connection, statement, parameters.isReadMetaData(), srcResultSet);
                    result.setResultSet(serverResultSet.createProtocolObject());
                }
                case EXECUTE -> {
                    if (parameters.getStatementText() != null) {
                        dbStat.execute(parameters.getStatementText());
                    } else if (dbStat instanceof PreparedStatement preparedStatement) {
                        preparedStatement.execute();
                    } else {
                        throw new UPDException("Do not know how to execute query in plain statement");
                    }
                    // JDBC returns a result set here only when the first result is a query;
                    // otherwise the update count is used, and that count is -1 when there is no
                    // count.
                    ResultSet srcResultSet = dbStat.getResultSet();
                    if (srcResultSet != null) {
                        UPDServerResultSet serverResultSet = new UPDServerResultSet(this, connection, statement, parameters.isReadMetaData(), srcResultSet);
                        result.setResultSet(serverResultSet.createProtocolObject());
                    } else {
                        result.setUpdateCount(dbStat.getLargeUpdateCount());
                    }
                }
                case UPDATE -> {
                    int updateCount;
                    if (parameters.getStatementText() != null) {
                        updateCount = dbStat.executeUpdate(parameters.getStatementText());
                    } else if (dbStat instanceof PreparedStatement preparedStatement) {
                        updateCount = preparedStatement.executeUpdate();
                    } else {
                        throw new UPDException("Do not know how to execute update statement");
                    }
                    result.setUpdateCount(updateCount);
                }
                case LARGE_UPDATE -> {
                    long updateCount;
                    if (parameters.getStatementText() != null) {
                        updateCount = dbStat.executeLargeUpdate(parameters.getStatementText());
                    } else if (dbStat instanceof PreparedStatement preparedStatement) {
                        updateCount = preparedStatement.executeLargeUpdate();
                    } else {
                        throw new UPDException("Do not know how to execute large update statement");
                    }
                    result.setUpdateCount(updateCount);
                }
            }
        } catch (Exception e) {
            throw new UPDException("Error executing statement", e);
        }

        return result;
    }

    /**
     * Only resultSetId is used for the lookup. The connection and statement ids are not checked
     * against it. A result set id that cannot be found fails the call, because the lookup sits
     * outside the try.
     */
    public void closeResultSet(UPDObjectId connectionId, UPDObjectId statementId, UPDObjectId resultSetId) throws UPDException {
        UPDServerResultSet resultSet = getObject(UPDServerResultSet.class, resultSetId);
        try {
            resultSet.close();
        } catch (SQLException e) {
            // A failed close is logged, but only its message and not its stack trace, and the call
            // still returns normally.
            log.error("Error closing result set: " + e.getMessage());
        }
    }

    /**
     * Looks the statement up only by statementId; a failed lookup propagates, and a failed close
     * is logged with its stack trace and not rethrown.
     */
    public void closeStatement(UPDObjectId connectionId, UPDObjectId statementId) throws UPDException {
        UPDServerStatement statement = getObject(UPDServerStatement.class, statementId);
        try {
            statement.close();
        } catch (SQLException e) {
            log.error("Error closing statement", e);
        }
    }

    /**
     * Unlike closing, a failed cancel is rethrown to the caller; a wrapper that holds no JDBC
     * statement is skipped without error.
     */
    public void cancelStatement(UPDObjectId connectionId, UPDObjectId statementId) throws UPDException {
        UPDServerStatement statement = getObject(UPDServerStatement.class, statementId);
        try {
            Statement jdbcStatement = statement.getStatement();
            if (jdbcStatement != null) {
                jdbcStatement.cancel();
            }
        } catch (SQLException e) {
            throw new UPDException("Statement cancel failed", e);
        }
    }

    /**
     * Does nothing; each connection's resources are released through closeConnection.
     */
    public void close() {
    }

}
