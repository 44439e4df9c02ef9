/*
 * Converts between JDBC and the UPD protocol in both directions. Outbound, createFrom reads every
 * row of a JDBC result set into a list of rows of string presentations, optionally with per-column
 * metadata, and picks a read mode for each column from its SQL type code and type name; the source
 * set is closed when reading ends. Inbound, setStatementParameters takes parameter values as text
 * and binds each to a prepared statement according to its declared SQL type, decoding Base64
 * binary, JSON arrays and structs, and ISO date and time text. Column types come from
 * readColumnTypes, which UPDServerStatement also uses to cache them.
 */
package com.renritor.model.upd.impl;

import com.renritor.jdbc.upd.protocol.UPDArray;
import com.renritor.jdbc.upd.protocol.UPDColumnFlag;
import com.renritor.jdbc.upd.protocol.UPDException;
import com.renritor.jdbc.upd.protocol.UPDObjectId;
import com.renritor.jdbc.upd.protocol.UPDResultSet;
import com.renritor.jdbc.upd.protocol.UPDResultSetMetaData;
import com.renritor.jdbc.upd.protocol.UPDStatementInput;
import com.renritor.jdbc.upd.protocol.UPDStatementParameter;
import com.renritor.jdbc.upd.protocol.UPDStruct;
import com.renritor.jdbc.upd.protocol.UPDUtils;
import com.renritor.jdbc.upd.protocol.UPDValueNull;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jkiss.dbeaver.Log;
import org.jkiss.utils.Base64;
import org.jkiss.utils.CommonUtils;
import org.jkiss.utils.rpc.RpcConstants;

public class UPDServerUtils {

    private static final Log log = Log.getLog(UPDServerUtils.class);

    /**
     * Serves a result set with no server object behind it: object id 0, metadata always read, and
     * column types read fresh from this set.
     */
    public static UPDResultSet createFrom(ResultSet srcResultSet) throws SQLException {
        return createFrom(new UPDObjectId(0), true, srcResultSet, readColumnTypes(srcResultSet));
    }

    /**
     * The wrapped set must still be open; once UPDServerResultSet.close has cleared it, this
     * throws instead of touching a closed set.
     */
    public static UPDResultSet createFrom(UPDServerResultSet serverResultSet) throws SQLException {
        ResultSet resultSet = serverResultSet.getResultSet();
        if (resultSet == null) {
            throw new SQLException("Result set is closed");
        }
        // Column types come through the owning statement, so for a prepared statement they may be
        // the array cached on its first execution.
        return createFrom(serverResultSet.getObjectId(), serverResultSet.isReadMetaData(), resultSet, serverResultSet.getColumnTypes());
    }

    private static UPDResultSet createFrom(UPDObjectId objectId, boolean readMetaData, ResultSet srcResultSet, UPDServerStatement.ColumnTypeInfo[] columnTypes) throws SQLException {
        // try-with-resources closes the source set once all rows are read or on any failure, so a
        // given JDBC set can be converted only once.
        try (ResultSet set = srcResultSet) {

            // The column count is taken from the type array rather than from the live metadata,
            // and both loops below and every row use it.
            int columnCount = columnTypes.length;

            UPDResultSetMetaData metaData;
            if (readMetaData) {
                ResultSetMetaData srcMetaData = srcResultSet.getMetaData();
                UPDResultSetMetaData.ColumnInfo[] columns = new UPDResultSetMetaData.ColumnInfo[columnCount];
                // JDBC metadata columns are 1-based, hence i + 1 throughout.
                for (int i = 0; i < columnCount; i++) {
                    String catalog = null;
                    String schema = null;
                    String table = null;
                    String columnName = null;
                    String label = null;
                    int type = Types.OTHER;
                    String typeName = null;
                    int displaySize = 0;
                    String className = null;
                    int precision = 0;
                    int scale = 0;
                    EnumSet<UPDColumnFlag> flags = EnumSet.noneOf(UPDColumnFlag.class);

                    // Each property is read in its own try, so a driver that fails on one getter
                    // still yields the others; a failed read keeps the default set above (null, 0
                    // or Types.OTHER).
                    try {
                        catalog = srcMetaData.getCatalogName(i + 1);
                    } catch (Exception e) {
                        log.debug(e);
                    }
                    try {
                        schema = srcMetaData.getSchemaName(i + 1);
                    } catch (Exception e) {
                        log.debug(e);
                    }
                    try {
                        table = srcMetaData.getTableName(i + 1);
                    } catch (Exception e) {
                        log.debug(e);
                    }
                    try {
                        columnName = srcMetaData.getColumnName(i + 1);
                    } catch (Exception e) {
                        log.debug(e);
                    }
                    try {
                        label = srcMetaData.getColumnLabel(i + 1);
                    } catch (Exception e) {
                        log.debug(e);
                    }
                    try {
                        type = srcMetaData.getColumnType(i + 1);
                    } catch (Exception e) {
                        log.debug(e);
                    }
                    try {
                        typeName = srcMetaData.getColumnTypeName(i + 1);
                    } catch (Exception e) {
                        log.debug(e);
                    }
                    try {
                        displaySize = srcMetaData.getColumnDisplaySize(i + 1);
                    } catch (Exception e) {
                        log.debug(e);
                    }
                    try {
                        className = srcMetaData.getColumnClassName(i + 1);
                    } catch (Exception e) {
                        log.debug(e);
                    }
                    try {
                        scale = srcMetaData.getScale(i + 1);
                    } catch (Exception e) {
                        log.debug(e);
                    }
                    try {
                        precision = srcMetaData.getPrecision(i + 1);
                    } catch (Exception e) {
                        log.debug(e);
                    }

                    // All flags share one try: if the driver throws on isWritable, for example,
                    // NULLABLE and SEARCHABLE already added stay set, but the flags after it are
                    // not checked.
                    try {
                        // Only columnNullable sets the flag; columnNullableUnknown counts as not
                        // nullable.
                        if (srcMetaData.isNullable(i + 1) == ResultSetMetaData.columnNullable) {
                            flags.add(UPDColumnFlag.NULLABLE);
                        }
                        if (srcMetaData.isSearchable(i + 1)) {
                            flags.add(UPDColumnFlag.SEARCHABLE);
                        }
                        if (srcMetaData.isWritable(i + 1)) {
                            flags.add(UPDColumnFlag.WRITABLE);
                        }
                        if (srcMetaData.isAutoIncrement(i + 1)) {
                            flags.add(UPDColumnFlag.AUTO_INCREMENT);
                        }
                        if (srcMetaData.isCurrency(i + 1)) {
                            flags.add(UPDColumnFlag.CURRENCY);
                        }
                        if (srcMetaData.isCaseSensitive(i + 1)) {
                            flags.add(UPDColumnFlag.CASE_SENSITIVE);
                        }
                        if (srcMetaData.isDefinitelyWritable(i + 1)) {
                            flags.add(UPDColumnFlag.DEFINITELY_WRITABLE);
                        }
                        if (srcMetaData.isReadOnly(i + 1)) {
                            flags.add(UPDColumnFlag.READ_ONLY);
                        }
                        if (srcMetaData.isSigned(i + 1)) {
                            flags.add(UPDColumnFlag.SIGNED);
                        }
                    } catch (Exception e) {
                        log.debug(e);
                    }
                    columns[i] = new UPDResultSetMetaData.ColumnInfo(catalog, schema, table, columnName, label, type, typeName, displaySize, className, precision, scale, flags);
                }
                metaData = new UPDResultSetMetaData(columns);
            } else {
                // Without metadata, the protocol result set is built with the two-argument
                // constructor.
                metaData = null;
            }

            // Read modes are chosen once per column, not once per row.
            ReadMode[] readModes = new ReadMode[columnCount];
            for (int i = 0; i < columnCount; i++) {
                readModes[i] = getReadMode(columnTypes[i]);
            }

            List<Object[]> data = new ArrayList<>();
            while (srcResultSet.next()) {
                Object[] row = new Object[columnCount];
                for (int i = 0; i < columnCount; i++) {
                    Object object = switch (readModes[i]) {
                        case DEFAULT -> srcResultSet.getObject(i + 1);
                        // The offset is kept by sending the ISO text of the OffsetDateTime, such
                        // as 10:00+02:00.
                        case TIMESTAMP_TZ -> {
                            OffsetDateTime odt = srcResultSet.getObject(i + 1, OffsetDateTime.class);
                            yield odt == null ? null : odt.toString();
                        }
                        case TIMESTAMP_LOCAL_TZ -> {
                            OffsetDateTime odt = srcResultSet.getObject(i + 1, OffsetDateTime.class);
                            // Local time zone values are shifted to UTC and sent as a Timestamp
                            // with no zone: 10:00+02:00 becomes 08:00.
                            yield odt == null ? null : Timestamp.valueOf(odt.withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime());
                        }
                        case OTHER -> readOtherColumn(srcResultSet, i + 1);
                        case OTHER_TEXT -> srcResultSet.getString(i + 1);
                        // getLong returns 0 for SQL NULL, and the wasNull check below turns that
                        // back into null.
                        case BIT -> srcResultSet.getLong(i + 1);
                    };
                    // wasNull reflects the last getter called on this column, so it covers every
                    // mode, including OTHER, where readOtherColumn may call getString after
                    // getObject.
                    if (srcResultSet.wasNull()) {
                        object = null;
                    }
                    // Every cell is stored in its string presentation form, so the rows carry no
                    // driver-specific objects.
                    row[i] = UPDUtils.toStringPresentation(object);
                }
                data.add(row);
            }
            return metaData == null
                ? new UPDResultSet(objectId, data)
                : new UPDResultSet(objectId, metaData, data);
        }
    }

    /**
     * Structured values (Java arrays, maps, JDBC Array and Struct) are returned as objects so
     * toStringPresentation can render them; anything else is read again as text, which means a
     * second read of the column.
     */
    private static Object readOtherColumn(ResultSet srcResultSet, int index) throws SQLException {
        Object value = srcResultSet.getObject(index);
        if (value instanceof Object[] || value instanceof Map || value instanceof Array || value instanceof Struct) {
            return value;
        } else {
            return srcResultSet.getString(index);
        }
    }

    /**
     * Strategy for pulling one cell out of a JDBC row; getReadMode picks one per column.
     */
    private enum ReadMode {
        DEFAULT,
        TIMESTAMP_TZ,
        TIMESTAMP_LOCAL_TZ,
        OTHER,
        OTHER_TEXT,
        BIT
    }

    private static ReadMode getReadMode(UPDServerStatement.ColumnTypeInfo info) {
        // The time zone check runs first, so a time zone type never falls into the OTHER or BIT
        // branches, even when its code is Types.OTHER.
        if (UPDUtils.isTimeZoneType(info.sqlType(), info.typeName())) {
            return UPDUtils.isLocalTimeZoneType(info.sqlType(), info.typeName())
                ? ReadMode.TIMESTAMP_LOCAL_TZ
                : ReadMode.TIMESTAMP_TZ;
        } else if (info.sqlType() == Types.OTHER) {
            // A Types.OTHER column whose type name marks a structured type is read as an object;
            // any other is read as a plain string.
            return UPDUtils.isStructuredOtherType(info.typeName())
                ? ReadMode.OTHER : ReadMode.OTHER_TEXT;
        } else if (info.sqlType() == Types.BIT && !UPDUtils.isBooleanType(info.sqlType(), info.typeName())) {
            // A BIT column whose type is not treated as boolean is read as a number rather than as
            // a Boolean.
            return ReadMode.BIT;
        } else {
            return ReadMode.DEFAULT;
        }
    }

    /**
     * Reads only the SQL type code and type name of each column, which is all getReadMode needs.
     */
    static UPDServerStatement.ColumnTypeInfo[] readColumnTypes(ResultSet srcResultSet) throws SQLException {
        ResultSetMetaData srcMetaData = srcResultSet.getMetaData();
        int columnCount = srcMetaData.getColumnCount();
        // A negative count from the driver is clamped to zero, which gives an empty array and rows
        // with no cells.
        if (columnCount < 0) {
            columnCount = 0;
        }
        UPDServerStatement.ColumnTypeInfo[] info = new UPDServerStatement.ColumnTypeInfo[columnCount];
        for (int i = 0; i < columnCount; i++) {
            int sqlType;
            try {
                sqlType = srcMetaData.getColumnType(i + 1);
            } catch (Exception e) {
                log.debug(e);
                // A failed type read falls back to Types.OTHER, which sends the column down the
                // OTHER or OTHER_TEXT read path.
                sqlType = Types.OTHER;
            }
            String typeName;
            try {
                typeName = srcMetaData.getColumnTypeName(i + 1);
            } catch (Exception e) {
                log.debug(e);
                typeName = null;
            }

            info[i] = new UPDServerStatement.ColumnTypeInfo(sqlType, typeName);
        }
        return info;
    }

    /**
     * Binds parameters in list order; a failure on one stops the loop and leaves the earlier ones
     * bound.
     */
    static void setStatementParameters(PreparedStatement dbStat, UPDStatementInput input) throws SQLException {
        List<UPDStatementParameter> parameters = input.getParameters();
        // With no parameters, nothing is bound.
        if (CommonUtils.isEmpty(parameters)) {
            return;
        }

        for (UPDStatementParameter param : parameters) {
            // An index of zero or below marks a parameter addressed by name. A prepared statement
            // rejects it here, and a callable statement reaches setNamedParameter, which throws on
            // every call, so a named parameter always ends in a UPDException.
            if (param.index() <= 0) {
                if (dbStat instanceof CallableStatement callableStatement) {
                    setNamedParameter(callableStatement, param);
                } else {
                    throw new UPDException("Named parameters are not supported in prepared statements");
                }
            } else {
                try {
                    setIndexedParameter(dbStat, param);
                } catch (ParseException e) {
                    throw new UPDException("Error setting parameter " + param.index(), e);
                }
            }
        }
    }

    /**
     * Values arrive as text and are converted according to the declared java.sql.Types code; an
     * unlisted code falls through to setObject with the raw string.
     */
    private static void setIndexedParameter(PreparedStatement dbStat, UPDStatementParameter param) throws SQLException, ParseException {
        int index = param.index();
        String value = param.value();
        switch (param.type()) {
            // For Types.NULL, the value text carries the real type; see setNullParameter.
            case Types.NULL:
                setNullParameter(dbStat, index, value);
                break;
            case Types.CHAR, Types.VARCHAR, Types.NVARCHAR, Types.NCHAR:
                dbStat.setString(index, CommonUtils.toString(value, null));
                break;
            case Types.LONGVARCHAR, Types.CLOB, Types.NCLOB:
                setCharacterParameter(dbStat, index, value);
                break;
            case Types.ROWID:
                dbStat.setString(index, value);
                break;
            case Types.BOOLEAN:
                dbStat.setBoolean(index, CommonUtils.toBoolean(value));
                break;
            case Types.DECIMAL, Types.NUMERIC:
                // A null value binds SQL NULL; text that is not a number makes the BigDecimal
                // constructor throw NumberFormatException, which is not wrapped.
                dbStat.setBigDecimal(index, value == null ? null : new BigDecimal(value));
                break;
            case Types.TINYINT:
                // The narrowing cast wraps without error: 300 becomes (byte) 44.
                dbStat.setByte(index, (byte) CommonUtils.toInt(value));
                break;
            case Types.SMALLINT:
                // The narrowing cast wraps without error: 70000 becomes (short) 4464.
                dbStat.setShort(index, (short) CommonUtils.toInt(value));
                break;
            case Types.INTEGER:
                dbStat.setInt(index, CommonUtils.toInt(value));
                break;
            case Types.BIGINT:
                dbStat.setLong(index, CommonUtils.toLong(value));
                break;
            case Types.REAL:
                dbStat.setFloat(index, CommonUtils.toFloat(value));
                break;
            case Types.FLOAT, Types.DOUBLE:
                dbStat.setDouble(index, CommonUtils.toDouble(value));
                break;
            case Types.DATE:
                dbStat.setDate(index, toDate(value));
                break;
            case Types.TIME:
                dbStat.setTime(index, toTime(value));
                break;
            case Types.TIMESTAMP:
                dbStat.setTimestamp(index, toTimestamp(value));
                break;
            case Types.VARBINARY, Types.LONGVARBINARY:
                setBinaryParameter(dbStat, index, value);
                break;
            case Types.ARRAY:
                setArrayParameter(dbStat, index, value);
                break;
            case Types.STRUCT:
                setStructParameter(dbStat, index, value);
                break;
            case Types.OTHER:
                // The text is passed with Types.OTHER, so the driver decides how to convert it.
                dbStat.setObject(index, value, Types.OTHER);
                break;
            // Type code 100_001 is not a java.sql.Types constant; its value is parsed as a UUID,
            // and malformed text throws IllegalArgumentException from UUID.fromString.
            case 100_001:
                dbStat.setObject(index, value == null ? null : UUID.fromString(value));
                break;
            default:
                dbStat.setObject(index, value);
                break;
        }
    }

    /**
     * Binary values arrive as Base64 text and are decoded before binding; the stream length is the
     * decoded byte count, so four Base64 characters give three bytes.
     */
    private static void setBinaryParameter(PreparedStatement dbStat, int index, String value) throws SQLException {
        if (value == null) {
            dbStat.setNull(index, Types.VARBINARY);
        } else {
            byte[] bytes = Base64.decode(value);
            dbStat.setBinaryStream(index, new ByteArrayInputStream(bytes), bytes.length);
        }
    }

    /**
     * Serves LONGVARCHAR, CLOB and NCLOB; a null value is bound as a CLOB NULL for all three, and
     * the length passed is the number of chars in the string.
     */
    private static void setCharacterParameter(PreparedStatement dbStat, int index, String value) throws SQLException {
        if (value == null) {
            dbStat.setNull(index, Types.CLOB);
        } else {
            dbStat.setCharacterStream(index, new StringReader(value), value.length());
        }
    }

    private static void setArrayParameter(PreparedStatement dbStat, int index, String value) throws SQLException {
        if (value == null) {
            dbStat.setNull(index, Types.ARRAY);
        } else {
            // The JSON is parsed into a UPDArray, and materializeValue then builds a driver Array
            // through the statement's own connection.
            UPDArray updArray = UPDUtils.GSON.fromJson(value, UPDArray.class);
            dbStat.setArray(index, (Array) materializeValue(dbStat.getConnection(), updArray));
        }
    }

    private static void setStructParameter(PreparedStatement dbStat, int index, String value) throws SQLException {
        if (value == null) {
            dbStat.setNull(index, Types.STRUCT);
        } else {
            UPDStruct updStruct = UPDUtils.GSON.fromJson(value, UPDStruct.class);
            // Structs are bound through setObject with Types.STRUCT rather than through a
            // dedicated setter.
            dbStat.setObject(index, materializeValue(dbStat.getConnection(), updStruct), Types.STRUCT);
        }
    }

    /**
     * Recurses depth-first, so the connection creates nested structs and arrays before their
     * parent; leaf values pass through unchanged.
     */
    private static Object materializeValue(Connection connection, Object value) throws SQLException {
        if (value instanceof UPDStruct struct) {
            Object[] attributes = struct.getAttributes();
            Object[] materialized = new Object[attributes.length];
            for (int i = 0; i < attributes.length; i++) {
                materialized[i] = materializeValue(connection, attributes[i]);
            }
            return connection.createStruct(struct.getSQLTypeName(), materialized);
        } else if (value instanceof UPDArray array) {
            Object[] elements = (Object[]) array.getArray();
            Object[] materialized = new Object[elements.length];
            for (int i = 0; i < elements.length; i++) {
                materialized[i] = materializeValue(connection, elements[i]);
            }
            // The base type name from the JSON is passed to createArrayOf as the element type.
            return connection.createArrayOf(array.getBaseTypeName(), materialized);
        } else {
            return value;
        }
    }

    /**
     * A null value binds an untyped NULL; otherwise the text is decoded into a SQL type code and
     * an optional type name.
     */
    private static void setNullParameter(PreparedStatement dbStat, int index, String value) throws SQLException {
        if (value == null) {
            dbStat.setNull(index, Types.NULL);
            return;
        }
        UPDValueNull n = UPDValueNull.decode(value);
        // The three-argument setNull is used only when a type name is present, since JDBC expects
        // that form for user-defined and REF types.
        if (n.getTypeName() == null) {
            dbStat.setNull(index, n.getSqlType());
        } else {
            dbStat.setNull(index, n.getSqlType(), n.getTypeName());
        }
    }

    /**
     * Takes Object, but its only caller passes a String; the text is parsed with the shared ISO
     * date format, and a parse failure propagates as ParseException.
     */
    private static Date toDate(Object value) throws ParseException, UPDException {
        if (value == null) {
            return null;
        } else if (value instanceof String string) {
            var date = RpcConstants.ISO_DATE_FORMAT.parse(string);
            return new Date(date.getTime());
        } else {
            throw new UPDException("Unsupported date value: " + value);
        }
    }

    /**
     * Same as toDate but with the ISO time format; only the time of day in the parsed value is
     * meaningful to a Time.
     */
    private static Time toTime(Object value) throws ParseException, UPDException {
        if (value == null) {
            return null;
        } else if (value instanceof String string) {
            var date = RpcConstants.ISO_TIME_FORMAT.parse(string);
            return new Time(date.getTime());
        } else {
            throw new UPDException("Unsupported time value: " + value);
        }
    }

    /**
     * Text must be in Timestamp.valueOf form, with a space rather than "T" between date and time.
     * Unparseable text is an error rather than a silent SQL NULL.
     */
    private static Timestamp toTimestamp(Object value) throws UPDException {
        if (value == null) {
            return null;
        } else if (value instanceof String string) {
            try {
                return Timestamp.valueOf(string);
            } catch (IllegalArgumentException e) {
                throw new UPDException("Invalid timestamp value: " + value, e);
            }
        } else {
            throw new UPDException("Unsupported timestamp value: " + value);
        }
    }

    /**
     * Throws for every parameter, so no named binding ever reaches the driver.
     */
    private static void setNamedParameter(CallableStatement dbStat, UPDStatementParameter param) throws SQLException {
        throw new UPDException("Named parameters are not supported");
    }
}
