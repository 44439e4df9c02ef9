/*
 * Checks the request and answer envelope through UPDTestClient: a connection's life from open to
 * close, the error object sent after a call fails, and how malformed requests are answered. A
 * request is a JSON object with one method-name key whose value is the argument list; the answer
 * carries a payload, an error, or neither for a void call.
 */
package com.renritor.model.upd.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UPDServerMainTest {
    private final UPDTestClient client = new UPDTestClient();

    @Test
    void openAndCloseConnection() throws IOException {
        JsonElement connectionId = client.openConnection("open_close");
        // A new connection starts with auto-commit on.
        assertTrue(client.call("getAutoCommit", connectionId).getAsBoolean());

        assertNull(client.call("closeConnection", connectionId));
        // After the close, the same id no longer resolves.
        JsonObject error = client.error("getAutoCommit", connectionId);
        assertEquals("com.renritor.jdbc.upd.protocol.UPDException", error.get("exceptionClass").getAsString());
        // The message quotes the id's numeric value, for example '7' for {"id":7}.
        assertEquals("Saved UPDServerConnection '" + connectionId.getAsJsonObject().get("id") + "' not found", error.get("message").getAsString());
        // stacktrace is a single string that includes the failing server frame.
        assertTrue(error.get("stacktrace").getAsString().contains("UPDServerBase.getAutoCommit"));
    }

    @Test
    void dispatcherAnswers() throws IOException {
        JsonElement connectionId = client.openConnection("dispatcher");
        // Sent by hand to see the raw answer: a void call answers with neither payload nor error.
        JsonObject ack = client.send("{\"setAutoCommit\":[" + connectionId + ",false]}");
        assertFalse(ack.has("payload"));
        assertFalse(ack.has("error"));
        assertFalse(client.call("getAutoCommit", connectionId).getAsBoolean());

        assertEquals("Method 'noSuchMethod' not supported", client.error("noSuchMethod").get("message").getAsString());
        // A bare object in place of the argument list is refused.
        assertEquals("Value of method 'getAutoCommit' is not a list",
            client.errorOf(client.send("{\"getAutoCommit\":" + connectionId + "}")).get("message").getAsString());
        String twoMethods = "{\"getAutoCommit\":[" + connectionId + "],\"getSchema\":[" + connectionId + "]}";
        // Two method keys in one object make no single invocation, and the message repeats the
        // whole request text.
        assertEquals("Invalid method invocation: " + twoMethods, client.errorOf(client.send(twoMethods)).get("message").getAsString());
    }
}
