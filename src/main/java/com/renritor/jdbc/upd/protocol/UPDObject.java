package com.renritor.jdbc.upd.protocol;

/**
 * Protocol form of a server object: the id the client names it by in later calls.
 */
public abstract class UPDObject {
    private final UPDObjectId id;

    protected UPDObject(UPDObjectId id) {
        this.id = id;
    }
}
