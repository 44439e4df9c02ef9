/*
 * Names of yes-or-no column properties that a column's flags set can hold, sent by name.
 */
package com.renritor.jdbc.upd.protocol;

public enum UPDColumnFlag {
    NULLABLE,
    SEARCHABLE,
    WRITABLE,
    AUTO_INCREMENT,
    CURRENCY,
    CASE_SENSITIVE,
    DEFINITELY_WRITABLE,
    READ_ONLY,
    SIGNED
}
