/*
 * Carries the basic facts about a database that a client asks for first, copied once from JDBC
 * DatabaseMetaData so that the answer needs no further driver calls. The fields are private and
 * have no getters; the tests read them from the answer JSON under these same names, such as
 * databaseProductName, url and readOnly.
 */
package com.renritor.jdbc.upd.protocol.meta;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * Snapshot of the facts of a database's metadata that a client asks first.
 */
public class UPDDatabaseMetaData {
    private String databaseProductName;
    private String databaseProductVersion;
    private String driverName;
    private String driverVersion;
    private String url;
    private String userName;
    private String identifierQuoteString;
    private String catalogSeparator;
    private String catalogTerm;
    private String schemaTerm;
    private String procedureTerm;
    private String sqlKeywords;
    private boolean readOnly;

    /**
     * Fills a new snapshot with one getter call per field, thirteen in all; an SQLException from
     * any getter stops the copy and reaches the caller, so no partial snapshot is returned.
     */
    public static UPDDatabaseMetaData createFrom(DatabaseMetaData metaData) throws SQLException {
        UPDDatabaseMetaData result = new UPDDatabaseMetaData();
        result.databaseProductName = metaData.getDatabaseProductName();
        result.databaseProductVersion = metaData.getDatabaseProductVersion();
        result.driverName = metaData.getDriverName();
        result.driverVersion = metaData.getDriverVersion();
        result.url = metaData.getURL();
        result.userName = metaData.getUserName();
        result.identifierQuoteString = metaData.getIdentifierQuoteString();
        result.catalogSeparator = metaData.getCatalogSeparator();
        result.catalogTerm = metaData.getCatalogTerm();
        result.schemaTerm = metaData.getSchemaTerm();
        result.procedureTerm = metaData.getProcedureTerm();
        result.sqlKeywords = metaData.getSQLKeywords();
        result.readOnly = metaData.isReadOnly();
        return result;
    }
}
