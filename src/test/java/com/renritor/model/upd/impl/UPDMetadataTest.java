/*
 * Checks the metadata calls of the protocol end to end: driver properties, the database metadata
 * snapshot, metadata result sets after creating two linked tables, getting and setting catalog and
 * schema, and transaction control. Each test opens its own in-memory HSQLDB database, named by the
 * argument to openConnection. Answers are read as JSON through UPDTestClient, whose call returns
 * the payload and whose error returns the error object.
 */
package com.renritor.model.upd.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UPDMetadataTest {
    private final UPDTestClient client = new UPDTestClient();

    @Test
    void driverProperties() throws IOException {
        // Two properties are picked out by name; either one stays null if the driver does not list
        // it.
        JsonElement con = client.openConnection("driver_properties");
        JsonObject user = null;
        JsonObject ifExists = null;
        for (JsonElement property : client.call("readDriverProperties", con).getAsJsonArray()) {
            String name = property.getAsJsonObject().get("name").getAsString();
            if (name.equals("user")) {
                user = property.getAsJsonObject();
            } else if (name.equals("ifexists")) {
                ifExists = property.getAsJsonObject();
            }
        }
        // user is required and offers no choices, so the choices key is absent rather than empty.
        assertTrue(user.get("required").getAsBoolean());
        assertFalse(user.has("choices"));
        assertFalse(ifExists.get("required").getAsBoolean());
        // ifexists carries its default as value text and its allowed values as a JSON array.
        assertEquals("false", ifExists.get("value").getAsString());
        assertEquals("[\"true\",\"false\"]", ifExists.get("choices").toString());
    }

    @Test
    void databaseMetaData() throws IOException {
        JsonObject metaData = client.call("getDatabaseMetaData", client.openConnection("database_metadata")).getAsJsonObject();
        assertEquals("HSQL Database Engine", metaData.get("databaseProductName").getAsString());
        // The URL shows how the argument of openConnection becomes the name of the in-memory
        // database.
        assertEquals("jdbc:hsqldb:mem:database_metadata", metaData.get("url").getAsString());
        assertEquals("SA", metaData.get("userName").getAsString());
        assertEquals("\"", metaData.get("identifierQuoteString").getAsString());
        assertFalse(metaData.get("readOnly").getAsBoolean());
    }

    @Test
    void metadataResultSets() throws IOException {
        JsonElement con = client.openConnection("metadata_result_sets");
        client.execute(con, "EXECUTE", "CREATE TABLE parent (id INT PRIMARY KEY)");
        // The REFERENCES clause creates the foreign key that the imported and exported key reads
        // below see from both ends.
        client.execute(con, "EXECUTE", "CREATE TABLE child (id INT PRIMARY KEY, parent_id INT REFERENCES parent(id))");

        // Unquoted names are stored upper-case, and the null table types argument lists tables of
        // every type: CHILD and then PARENT.
        assertEquals(List.of("CHILD", "PARENT"), column(client.call("readMetadataTables", con, null, "PUBLIC", "%", null), "TABLE_NAME"));
        assertEquals(List.of("ID", "PARENT_ID"), column(client.call("readMetadataTableColumns", con, null, "PUBLIC", "CHILD", "%"), "COLUMN_NAME"));
        assertEquals(List.of("ID"), column(client.call("readMetadataPrimaryKeys", con, null, "PUBLIC", "CHILD"), "COLUMN_NAME"));
        // CHILD imports its key from PARENT and PARENT exports one to CHILD, giving one row in
        // each read.
        assertEquals(List.of("PARENT"), column(client.call("readMetadataImportedKeys", con, null, "PUBLIC", "CHILD"), "PKTABLE_NAME"));
        assertEquals(List.of("CHILD"), column(client.call("readMetadataExportedKeys", con, null, "PUBLIC", "PARENT"), "FKTABLE_NAME"));
        // This database has exactly one catalog, PUBLIC.
        assertEquals(List.of("PUBLIC"), column(client.call("readMetadataCatalogs", con), "TABLE_CAT"));

        // Called with the connection id alone; containsAll is used because the database may list
        // more schemas than these two.
        assertTrue(column(client.call("readMetadataSchemas", con), "TABLE_SCHEM").containsAll(List.of("INFORMATION_SCHEMA", "PUBLIC")));
        // The pattern PUB% narrows the list to PUBLIC.
        assertEquals(List.of("PUBLIC"), column(client.call("readMetadataSchemas", con, null, "PUB%"), "TABLE_SCHEM"));

        // The driver refuses pseudo columns, and the error object's exceptionClass names the
        // driver's exception.
        JsonObject refused = client.error("readMetadataPseudoColumns", con, null, null, "%", "%");
        assertEquals("java.sql.SQLFeatureNotSupportedException", refused.get("exceptionClass").getAsString());
    }

    @Test
    void catalogAndSchema() throws IOException {
        JsonElement con = client.openConnection("catalog_schema");
        assertEquals("PUBLIC", client.call("connectionGetCatalog", con).getAsString());
        // Setting a valid catalog answers with no payload, which reads here as null.
        assertNull(client.call("connectionSetCatalog", con, "PUBLIC"));
        // An unknown catalog fails, and the driver's message becomes the error message.
        assertEquals("invalid catalog name", client.error("connectionSetCatalog", con, "NONE").get("message").getAsString());

        assertEquals("PUBLIC", client.call("connectionGetSchema", con).getAsString());
        // The schema change holds for later calls on the same connection id.
        assertNull(client.call("connectionSetSchema", con, "INFORMATION_SCHEMA"));
        assertEquals("INFORMATION_SCHEMA", client.call("connectionGetSchema", con).getAsString());
    }

    @Test
    void transactions() throws IOException {
        JsonElement con = client.openConnection("transactions");
        // The table is created while auto-commit is still on, so it survives the rollbacks below.
        client.execute(con, "EXECUTE", "CREATE TABLE entry (id INT)");
        client.call("setAutoCommit", con, false);
        client.execute(con, "UPDATE", "INSERT INTO entry VALUES (1)");
        // Undoes row 1.
        assertNull(client.call("rollbackTransaction", con, null));
        client.execute(con, "UPDATE", "INSERT INTO entry VALUES (2)");
        // Commits row 2.
        assertNull(client.call("commitTransaction", con));
        client.execute(con, "UPDATE", "INSERT INTO entry VALUES (3)");
        // An empty map counts as a savepoint and is refused, which leaves row 3 pending until the
        // null rollback on the next line undoes it.
        assertEquals("Rollback to a savepoint is not supported", client.error("rollbackTransaction", con, Map.of()).get("message").getAsString());
        client.call("rollbackTransaction", con, null);

        JsonArray rows = client.execute(con, "QUERY", "SELECT id FROM entry").getAsJsonObject("resultSet").getAsJsonArray("rows");
        // Only row 2 remains, and it comes back as a string.
        assertEquals("[[\"2\"]]", rows.toString());
    }

    /**
     * The values of the column with the given label, row by row.
     */
    private static List<String> column(JsonElement resultSet, String label) {
        // Finds the label's position in metaData.columns; a label that is not present runs the
        // index past the end, and get throws.
        JsonArray columns = resultSet.getAsJsonObject().getAsJsonObject("metaData").getAsJsonArray("columns");
        int index = 0;
        while (!columns.get(index).getAsJsonObject().get("columnLabel").getAsString().equals(label)) {
            index++;
        }
        List<String> values = new ArrayList<>();
        // Takes the value at that position from each row, in order.
        for (JsonElement row : resultSet.getAsJsonObject().getAsJsonArray("rows")) {
            values.add(row.getAsJsonArray().get(index).getAsString());
        }
        return values;
    }
}
