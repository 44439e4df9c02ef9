/*
 * Chooses how executeStatement runs a statement and which kind of answer comes back.
 */
package com.renritor.jdbc.upd.protocol;

public enum UPDExecuteType {
    QUERY,
    EXECUTE,
    UPDATE,
    LARGE_UPDATE
}
