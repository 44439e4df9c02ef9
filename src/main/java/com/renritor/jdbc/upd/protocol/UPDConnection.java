/*
 * Protocol form of an open connection, which carries nothing but its id.
 */
package com.renritor.jdbc.upd.protocol;

public class UPDConnection extends UPDObject {
    public UPDConnection(UPDObjectId id) {
        super(id);
    }
}
