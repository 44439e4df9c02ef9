package com.renritor.jdbc.upd.protocol;

/**
 * Savepoint argument of rollbackTransaction.
 */
public class UPDSavepoint {
}
