package com.renritor.jdbc.upd.protocol;

/**
 * A statement parameter: its 1-based index, its java.sql.Types code and its value as text.
 */
public record UPDStatementParameter(int index, int type, String value) {
}
