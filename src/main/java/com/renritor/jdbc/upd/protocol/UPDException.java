package com.renritor.jdbc.upd.protocol;

import java.sql.SQLException;

/**
 * Error of a protocol call, sent back to the client as the answer's error.
 */
public class UPDException extends SQLException {
    public UPDException(String message) {
        super(message);
    }

    public UPDException(String message, Throwable cause) {
        super(message, cause);
    }

    public UPDException(Throwable cause) {
        super(cause);
    }
}
