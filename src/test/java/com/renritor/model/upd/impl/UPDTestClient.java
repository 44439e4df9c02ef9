package com.renritor.model.upd.impl;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Sends request lines through the start's own classes and reads back the answers.
 */
class UPDTestClient {
    private static final Gson GSON = new Gson();

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final UPDServerMain main = new UPDServerMain(new UPDServer(), new PrintStream(output, true, StandardCharsets.UTF_8));

    /**
     * The answer envelope to one request with the given payload.
     */
    JsonObject send(String payload) throws IOException {
        String messageId = UUID.randomUUID().toString();
        main.run(new BufferedReader(new StringReader(GSON.toJson(Map.of("messageId", messageId, "payload", payload)))));
        String answer = output.toString(StandardCharsets.UTF_8).trim();
        output.reset();
        JsonObject envelope = JsonParser.parseString(answer).getAsJsonObject();
        assertEquals(messageId, envelope.get("messageId").getAsString());
        return envelope;
    }

    private JsonObject send(String method, Object... args) throws IOException {
        return send(GSON.toJson(Map.of(method, Arrays.asList(args))));
    }

    /**
     * The result of a call that must succeed, or null for a void method.
     */
    JsonElement call(String method, Object... args) throws IOException {
        JsonObject answer = send(method, args);
        assertFalse(answer.has("error"), () -> answer.get("error").getAsString());
        return answer.has("payload") ? JsonParser.parseString(answer.get("payload").getAsString()) : null;
    }

    /**
     * The error of a call that must fail.
     */
    JsonObject error(String method, Object... args) throws IOException {
        return errorOf(send(method, args));
    }

    JsonObject errorOf(JsonObject answer) {
        assertTrue(answer.has("error"), answer::toString);
        return JsonParser.parseString(answer.get("error").getAsString()).getAsJsonObject().getAsJsonObject("error");
    }

    /**
     * Opens an HSQLDB in-memory database and returns the connection's id.
     */
    JsonElement openConnection(String database) throws IOException {
        return call("openConnection", Map.of("url", "jdbc:hsqldb:mem:" + database, "user", "SA", "password", ""), Map.of(), Map.of())
            .getAsJsonObject().get("id");
    }

    /**
     * Runs SQL on a new plain statement and returns the execution result.
     */
    JsonObject execute(JsonElement connectionId, String type, String sql) throws IOException {
        JsonElement statementId = call("createStatement", connectionId, Map.of()).getAsJsonObject().get("id");
        return call("executeStatement", connectionId, statementId, type, Map.of("statementText", sql, "readMetaData", true)).getAsJsonObject();
    }
}
