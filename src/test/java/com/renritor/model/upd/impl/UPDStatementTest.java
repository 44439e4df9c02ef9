/*
 * Runs statements over the protocol against an in-memory HSQLDB database opened per test through
 * UPDTestClient, and checks the answers as JSON. It covers plain and prepared statements under
 * each execute type, binding parameters by type code and reading their text back, closing and
 * cancelling by id, error messages passed to the client, and how special column types read back.
 * Every value, numbers included, arrives as a JSON string.
 */
package com.renritor.model.upd.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UPDStatementTest {
    private final UPDTestClient client = new UPDTestClient();

    @Test
    void plainStatementRunsSql() throws IOException {
        JsonElement con = client.openConnection("plain");
        // DDL answers with an update count of 0 rather than a result set, even under EXECUTE.
        assertEquals(0, client.execute(con, "EXECUTE", "CREATE TABLE item (id INT PRIMARY KEY, name VARCHAR(20))").get("updateCount").getAsLong());
        // One INSERT with two row constructors counts 2.
        assertEquals(2, client.execute(con, "UPDATE", "INSERT INTO item VALUES (1, 'a'), (2, 'b')").get("updateCount").getAsLong());
        // LARGE_UPDATE still reports its count as updateCount, here the 1 row with id 2.
        assertEquals(1, client.execute(con, "LARGE_UPDATE", "UPDATE item SET name = 'c' WHERE id = 2").get("updateCount").getAsLong());

        // Under EXECUTE, a SELECT answers with a resultSet instead of an updateCount; the rows
        // come ordered by id, and row 2 shows the earlier update to 'c'.
        JsonObject executed = client.execute(con, "EXECUTE", "SELECT name FROM item ORDER BY id").getAsJsonObject("resultSet");
        assertEquals("[[\"a\"],[\"c\"]]", executed.get("rows").toString());

        JsonObject withMetaData = client.execute(con, "QUERY", "SELECT id, name FROM item WHERE id = 1").getAsJsonObject("resultSet");
        assertEquals("[[\"1\",\"a\"]]", withMetaData.get("rows").toString());
        JsonArray columns = withMetaData.getAsJsonObject("metaData").getAsJsonArray("columns");
        JsonObject id = columns.get(0).getAsJsonObject();
        assertEquals("ITEM", id.get("tableName").getAsString());
        assertEquals("ID", id.get("columnName").getAsString());
        assertEquals("INTEGER", id.get("columnTypeName").getAsString());
        // flags is a JSON array of UPDColumnFlag names, and the INTEGER column carries SIGNED.
        assertTrue(id.get("flags").getAsJsonArray().contains(new JsonPrimitive("SIGNED")));
        assertEquals("VARCHAR", columns.get(1).getAsJsonObject().get("columnTypeName").getAsString());

        // An empty input map creates a plain statement with no text yet; the id field holds the
        // UPDObjectId object, which is passed back as it is.
        JsonElement statementId = client.call("createStatement", con, Map.of()).getAsJsonObject().get("id");
        JsonObject withoutMetaData = client.call("executeStatement", con, statementId, "QUERY", Map.of("statementText", "SELECT id FROM item"))
            .getAsJsonObject().getAsJsonObject("resultSet");
        // This direct executeStatement answer carries rows but no metaData field.
        assertFalse(withoutMetaData.has("metaData"));
        assertEquals("[[\"1\"],[\"2\"]]", withoutMetaData.get("rows").toString());
    }

    @Test
    void preparedStatementBindsParameters() throws IOException {
        JsonElement con = client.openConnection("prepared");
        // Nineteen columns, one per bound parameter below and in the same order.
        client.execute(con, "EXECUTE", "CREATE TABLE val (s VARCHAR(20), c CLOB, n DECIMAL(10,2), i INT, b BOOLEAN, d DATE, t TIME, ts TIMESTAMP, "
            + "bin VARBINARY(10), nul INT, tnul VARCHAR(5), u UUID, a INT ARRAY, tz TIMESTAMP WITH TIME ZONE, bi BIGINT, sm SMALLINT, tn TINYINT, dbl DOUBLE, r REAL)");
        // Each pair is a java.sql.Types code and the value text in the form that
        // UPDUtils.toStringPresentation writes: binary as Base64 and the array as UPDArray JSON.
        // The two pairs with type 0 carry null and a typed-null text in UPDValueNull form.
        List<Object[]> parameters = List.of(
            new Object[] {12, "text"}, new Object[] {2005, "long text"}, new Object[] {3, "12.50"}, new Object[] {4, "42"},
            new Object[] {16, "true"}, new Object[] {91, "2024-02-29"}, new Object[] {92, "13:45:30"}, new Object[] {93, "2024-02-29 13:45:30.5"},
            new Object[] {-3, "AAEC"}, new Object[] {0, null}, new Object[] {0, "12:VARCHAR"}, new Object[] {100001, "123e4567-e89b-12d3-a456-426614174000"},
            new Object[] {2003, "{\"baseTypeName\":\"INTEGER\",\"array\":[1,2]}"}, new Object[] {2014, "2024-02-29 13:45:30+02:00"},
            new Object[] {-5, "9000000000"}, new Object[] {5, "-7"}, new Object[] {-6, "5"}, new Object[] {8, "2.5"}, new Object[] {7, "0.25"});
        // HashMap rather than Map.of, because Map.of rejects null values and the nul column's
        // value is null.
        List<Map<String, Object>> bound = new ArrayList<>();
        for (int i = 0; i < parameters.size(); i++) {
            // Indexes start at 1, so parameter i binds mark i + 1; for example, i = 0 binds column
            // s.
            Map<String, Object> parameter = new HashMap<>(Map.of("index", i + 1, "type", parameters.get(i)[0]));
            parameter.put("value", parameters.get(i)[1]);
            bound.add(parameter);
        }
        // One mark per parameter: 19 copies joined give "?, ?, ..., ?".
        String marks = String.join(", ", Collections.nCopies(parameters.size(), "?"));
        JsonElement insert = client.call("prepareStatement", con, Map.of("statementText", "INSERT INTO val VALUES (" + marks + ")")).getAsJsonObject().get("id");
        assertEquals(1, client.call("executeStatement", con, insert, "UPDATE", Map.of("parameters", bound)).getAsJsonObject().get("updateCount").getAsLong());

        JsonElement select = client.call("prepareStatement", con, Map.of("statementText", "SELECT * FROM val WHERE i = ?")).getAsJsonObject().get("id");
        // Selecting by i = 42 finds the inserted row, and its first row holds all 19 columns.
        JsonArray row = client.call("executeStatement", con, select, "QUERY", Map.of("parameters", List.of(Map.of("index", 1, "type", 4, "value", "42"))))
            .getAsJsonObject().getAsJsonObject("resultSet").getAsJsonArray("rows").get(0).getAsJsonArray();
        // Most texts return as they were sent. DECIMAL keeps its two-place scale as "12.50", both
        // null parameters read back as null, the array comes back as the same UPDArray JSON, and
        // the zoned timestamp returns with 'T' in place of the space.
        assertEquals(Arrays.asList("text", "long text", "12.50", "42", "true", "2024-02-29", "13:45:30", "2024-02-29 13:45:30.5",
            "AAEC", null, null, "123e4567-e89b-12d3-a456-426614174000", "{\"baseTypeName\":\"INTEGER\",\"array\":[1,2]}",
            "2024-02-29T13:45:30+02:00", "9000000000", "-7", "5", "2.5", "0.25"), textOf(row));
    }

    @Test
    void closeAndCancelFreeIds() throws IOException {
        JsonElement con = client.openConnection("close");
        JsonElement statementId = client.call("createStatement", con, Map.of()).getAsJsonObject().get("id");
        JsonElement resultSetId = client.call("executeStatement", con, statementId, "QUERY", Map.of("statementText", "VALUES (1)"))
            .getAsJsonObject().getAsJsonObject("resultSet").get("id");
        // Cancelling a statement whose query has already returned still answers with no payload.
        assertNull(client.call("cancelStatement", con, statementId));

        assertNull(client.call("closeResultSet", con, statementId, resultSetId));
        // A second close finds no saved result set; the message embeds the numeric id, for example
        // '5' for {"id":5}.
        assertEquals("Saved UPDServerResultSet '" + resultSetId.getAsJsonObject().get("id") + "' not found",
            client.error("closeResultSet", con, statementId, resultSetId).get("message").getAsString());
        assertNull(client.call("closeStatement", con, statementId));
        // After closeStatement the statement id no longer resolves, so executing it fails the same
        // way.
        assertEquals("Saved UPDServerStatement '" + statementId.getAsJsonObject().get("id") + "' not found",
            client.error("executeStatement", con, statementId, "QUERY", Map.of("statementText", "VALUES (1)")).get("message").getAsString());
    }

    @Test
    void statementErrors() throws IOException {
        JsonElement con = client.openConnection("errors");
        JsonElement prepared = client.call("prepareStatement", con, Map.of("statementText", "VALUES (?)")).getAsJsonObject().get("id");
        // Index 0 is below the 1-based range and is refused with this message; the server puts
        // "Error executing statement; " in front of the cause.
        assertEquals("Error executing statement; Named parameters are not supported in prepared statements",
            client.error("executeStatement", con, prepared, "QUERY", Map.of("parameters", List.of(Map.of("index", 0, "type", 4, "value", "1")))).get("message").getAsString());
        // A timestamp with 'T' between date and time is rejected; the accepted form separates them
        // by a space, as in the insert test.
        assertEquals("Error executing statement; Invalid timestamp value: 2024-02-29T13:45:30; Timestamp format must be yyyy-mm-dd hh:mm:ss[.fffffffff]",
            client.error("executeStatement", con, prepared, "QUERY", Map.of("parameters", List.of(Map.of("index", 1, "type", 93, "value", "2024-02-29T13:45:30")))).get("message").getAsString());

        JsonElement plain = client.call("createStatement", con, Map.of()).getAsJsonObject().get("id");
        // A plain statement given QUERY but no statementText has nothing to run.
        assertEquals("Error executing statement; Do not know how to execute query in plain statement",
            client.error("executeStatement", con, plain, "QUERY", Map.of()).get("message").getAsString());

        // A plain statement runs a query of another shape than the one before it.
        assertEquals("[[\"1\",\"2\"]]", client.call("executeStatement", con, plain, "QUERY", Map.of("statementText", "VALUES (1, 2)"))
            .getAsJsonObject().getAsJsonObject("resultSet").get("rows").toString());
        // The expected answer is [["x"]], not a two-column row, so no column layout is kept from
        // the previous execution.
        assertEquals("[[\"x\"]]", client.call("executeStatement", con, plain, "QUERY", Map.of("statementText", "VALUES ('x')"))
            .getAsJsonObject().getAsJsonObject("resultSet").get("rows").toString());
    }

    @Test
    void readModes() throws IOException {
        JsonElement con = client.openConnection("read_modes");
        JsonObject resultSet = client.execute(con, "QUERY",
            "VALUES (CAST(1 AS BIT(1)), CAST(NULL AS BIT(1)), TIMESTAMP '2024-01-01 10:00:00+02:00', CAST(NULL AS TIMESTAMP WITH TIME ZONE))")
            .getAsJsonObject("resultSet");
        // The BIT(1) value 1 reads as "true", the nulls stay JSON null, and the zoned timestamp
        // comes back with 'T' and without its zero seconds, so 10:00:00 becomes 10:00.
        assertEquals(Arrays.asList("true", null, "2024-01-01T10:00+02:00", null), textOf(resultSet.getAsJsonArray("rows").get(0).getAsJsonArray()));
    }

    /**
     * JSON null becomes Java null so that rows compare with Arrays.asList, which, unlike List.of,
     * allows null elements.
     */
    private static List<String> textOf(JsonArray row) {
        List<String> values = new ArrayList<>();
        row.forEach(value -> values.add(value.isJsonNull() ? null : value.getAsString()));
        return values;
    }
}
