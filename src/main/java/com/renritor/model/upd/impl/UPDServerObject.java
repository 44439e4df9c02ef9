/*
 * Gives each server object an id and registers it with its manager as it is constructed; close
 * removes it again. The id is what protocol objects carry to the client.
 */
package com.renritor.model.upd.impl;

import com.renritor.jdbc.upd.protocol.UPDObject;
import com.renritor.jdbc.upd.protocol.UPDObjectId;

import java.sql.SQLException;

/**
 * Server object with ID
 */
public abstract class UPDServerObject {
    private final UPDObjectManager objectManager;
    private final UPDObjectId objectId;

    public UPDServerObject(UPDObjectManager objectManager) {
        this.objectManager = objectManager;
        // Ids come from a static generator on UPDServerBase, shared by every object and manager.
        this.objectId = UPDServerBase.newObjectId();
        // Registration runs in this constructor, before any subclass fields are assigned, so the
        // manager briefly holds an object that is only partly built.
        objectManager.allocateObject(this);
    }

    public UPDObjectId getObjectId() {
        return objectId;
    }

    public abstract UPDObject createProtocolObject() throws SQLException;

    /**
     * A subclass that overrides close must call super.close, or its id keeps resolving.
     */
    public void close() throws SQLException {
        objectManager.releaseObject(this);
    }
}
