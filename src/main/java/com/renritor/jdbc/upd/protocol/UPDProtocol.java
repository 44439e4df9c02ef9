/*
 * A session starts with openConnection, whose returned id is the first argument of every later
 * call; statement calls add a statement id, and closeResultSet adds a result set id as well. In
 * the tests, an id fails with a "not found" error once its close call has run. Metadata reads
 * answer with whole result sets, getters answer with single values, and setters, transaction calls
 * and close calls answer with no payload.
 */
package com.renritor.jdbc.upd.protocol;

import com.renritor.jdbc.upd.protocol.meta.UPDDatabaseMetaData;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Map;

/**
 * The protocol methods a client calls by name. Each request message names one of them with its
 * arguments as a JSON list, in the order declared here.
 */
public interface UPDProtocol {

    /**
     * The server implementation reads url, user and password from connectionProps, and turns
     * options and extra properties into driver connection properties; a driver failure comes back
     * as UPDException.
     */
    UPDConnection openConnection(
        Map<String, Object> connectionProps,
        Map<String, String> connectionOptions,
        Map<String, String> extraConnectionProps) throws UPDException;

    /**
     * Returns the driver's property descriptions; in the tests each one carries name, required and
     * value, plus choices where the driver offers them.
     */
    DriverPropertyInfo[] readDriverProperties(UPDObjectId connectionId) throws UPDException;

    /**
     * A one-time snapshot of the connection's metadata, whose fields become the keys of the
     * answer.
     */
    UPDDatabaseMetaData getDatabaseMetaData(UPDObjectId connectionId) throws SQLException;

    UPDResultSet readMetadataCatalogs(UPDObjectId connectionId) throws SQLException;

    /**
     * catalogName and schemaPattern narrow the list; the tests call it with the connection id
     * alone to get every schema, and with "PUB%" to get one.
     */
    UPDResultSet readMetadataSchemas(UPDObjectId connectionId, String catalogName, String schemaPattern) throws SQLException;

    UPDResultSet readMetadataTableTypes(UPDObjectId connectionId) throws SQLException;

    UPDResultSet readMetadataProcedures(UPDObjectId connectionId, String catalog, String schemaPattern, String procedureNamePattern) throws SQLException;

    UPDResultSet readMetadataProcedureColumns(UPDObjectId connectionId, String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException;

    UPDResultSet readMetadataFunctions(UPDObjectId connectionId, String catalog, String schemaPattern, String functionNamePattern) throws SQLException;

    UPDResultSet readMetadataFunctionColumns(UPDObjectId connectionId, String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException;

    /**
     * tableTypes may be null; the tests pass null with pattern "%" and get every table of the
     * schema.
     */
    UPDResultSet readMetadataTables(UPDObjectId connectionId, String catalog, String schemaPattern, String tableNamePattern, String[] tableTypes) throws SQLException;

    UPDResultSet readMetadataTableColumns(UPDObjectId connectionId, String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException;

    UPDResultSet readMetadataTablePrivileges(UPDObjectId connectionId, String catalog, String schemaPattern, String tableNamePattern) throws SQLException;

    UPDResultSet readMetadataTableColumnPrivileges(UPDObjectId connectionId, String catalog, String schema, String table, String columnNamePattern) throws SQLException;

    UPDResultSet readMetadataBestRowIdentifier(UPDObjectId connectionId, String catalog, String schema, String table, int scope, boolean nullable) throws SQLException;

    /**
     * The tests expect the driver's SQLFeatureNotSupportedException here, with its class name
     * carried in the error answer.
     */
    UPDResultSet readMetadataPseudoColumns(UPDObjectId connectionId, String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException;

    UPDResultSet readMetadataVersionColumns(UPDObjectId connectionId, String catalog, String schema, String table) throws SQLException;

    UPDResultSet readMetadataPrimaryKeys(UPDObjectId connectionId, String catalog, String schema, String table) throws SQLException;

    UPDResultSet readMetadataImportedKeys(UPDObjectId connectionId, String catalog, String schema, String table) throws SQLException;

    UPDResultSet readMetadataExportedKeys(UPDObjectId connectionId, String catalog, String schema, String table) throws SQLException;

    UPDResultSet readMetadataCrossReference(
        UPDObjectId connectionId,
        String parentCatalog, String parentSchema, String parentTable,
        String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException;

    UPDResultSet readMetadataTypeInfo(UPDObjectId connectionId) throws SQLException;

    UPDResultSet readMetadataIndexInfo(UPDObjectId connectionId, String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException;

    UPDResultSet readMetadataUDTs(UPDObjectId connectionId, String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException;

    UPDResultSet readMetadataAttributes(UPDObjectId connectionId, String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException;

    UPDResultSet readMetadataClientInfoProperties(UPDObjectId connectionId) throws SQLException;

    String connectionGetCatalog(UPDObjectId connectionId) throws SQLException;

    /**
     * A catalog that the driver rejects fails, and the driver's own message is passed through.
     */
    void connectionSetCatalog(UPDObjectId connectionId, String catalog) throws SQLException;

    String connectionGetSchema(UPDObjectId connectionId) throws SQLException;

    void connectionSetSchema(UPDObjectId connectionId, String schema) throws SQLException;

    void setAutoCommit(UPDObjectId connectionId, boolean autoCommit) throws SQLException;

    boolean getAutoCommit(UPDObjectId connectionId) throws SQLException;

    void commitTransaction(UPDObjectId connectionId) throws SQLException;

    /**
     * A null savepoint rolls back the whole open transaction; in the tests any savepoint given,
     * even an empty JSON object, is refused with "Rollback to a savepoint is not supported".
     */
    void rollbackTransaction(UPDObjectId connectionId, UPDSavepoint savepoint) throws SQLException;

    /**
     * After this call the connection id no longer resolves, so any further call that names it
     * fails.
     */
    void closeConnection(UPDObjectId connectionId) throws UPDException;

    /**
     * The input may be empty; the statement text then comes with each executeStatement call.
     */
    UPDStatement createStatement(UPDObjectId connectionId, UPDStatementInput parameters) throws UPDException;

    UPDStatement prepareStatement(UPDObjectId connectionId, UPDStatementInput parameters) throws UPDException;

    /**
     * type picks how the statement runs, and the answer holds either a resultSet with its rows and
     * id or an updateCount. Prepared statements take their values from parameters and plain ones
     * take their SQL from statementText; a plain QUERY without text fails.
     */
    UPDExecutionResult executeStatement(UPDObjectId connectionId, UPDObjectId statementId, UPDExecuteType type, UPDStatementInput parameters) throws UPDException;

    /**
     * Closing a result set twice fails the second time, because its id is already gone.
     */
    void closeResultSet(UPDObjectId connectionId, UPDObjectId statementId, UPDObjectId resultSetId) throws UPDException;

    void closeStatement(UPDObjectId connectionId, UPDObjectId statementId) throws UPDException;

    /**
     * Answers with no payload even when nothing is running.
     */
    void cancelStatement(UPDObjectId connectionId, UPDObjectId statementId) throws UPDException;
}
