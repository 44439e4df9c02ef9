package com.renritor.jdbc.upd.protocol;

/**
 * Id of an object held by the server, sent as {"id":N}.
 */
public class UPDObjectId {
    private final long id;

    public UPDObjectId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
