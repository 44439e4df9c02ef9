/*
 * Protocol form of a statement: its own id, kept by UPDObject, paired with the id of its
 * connection.
 */
package com.renritor.jdbc.upd.protocol;

public class UPDStatement extends UPDObject {
    private final UPDObjectId connectionId;

    public UPDStatement(UPDObjectId connectionId, UPDObjectId statementId) {
        super(statementId);
        this.connectionId = connectionId;
    }
}
