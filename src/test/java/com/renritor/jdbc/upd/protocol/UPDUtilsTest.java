/*
 * Checks the type rules that decide how values are read back, and the decoding of typed-null text.
 * Names are upper-cased before matching, so lower-case driver names count too, and a null name
 * counts as empty.
 */
package com.renritor.jdbc.upd.protocol;

import java.sql.Types;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UPDUtilsTest {

    @Test
    void readModeRules() {
        assertTrue(UPDUtils.isTimeZoneType(Types.TIMESTAMP_WITH_TIMEZONE, null));
        // This code is not TIMESTAMP_WITH_TIMEZONE, so the name decides: it starts with TIMESTAMP
        // and contains TIME ZONE.
        assertTrue(UPDUtils.isTimeZoneType(-101, "TIMESTAMP WITH TIME ZONE"));
        // "timestamptz" upper-cases to TIMESTAMPTZ, which starts with TIMESTAMP and ends with TZ.
        assertTrue(UPDUtils.isTimeZoneType(Types.TIMESTAMP, "timestamptz"));
        assertFalse(UPDUtils.isTimeZoneType(Types.TIMESTAMP, "TIMESTAMP"));

        assertTrue(UPDUtils.isLocalTimeZoneType(-102, "TIMESTAMP WITH LOCAL TIME ZONE"));
        // The name contains TIME ZONE but not LOCAL TIME ZONE, so the type is zoned but not local.
        assertFalse(UPDUtils.isLocalTimeZoneType(Types.TIMESTAMP_WITH_TIMEZONE, "TIMESTAMP WITH TIME ZONE"));

        assertTrue(UPDUtils.isStructuredOtherType(null));
        assertTrue(UPDUtils.isStructuredOtherType("hstore"));
        assertTrue(UPDUtils.isStructuredOtherType("int4[]"));
        // "OTHER" has no [] suffix, contains neither ARRAY nor STRUCT, and is not HSTORE.
        assertFalse(UPDUtils.isStructuredOtherType("OTHER"));

        assertTrue(UPDUtils.isBooleanType(Types.BOOLEAN, null));
        // The code is BIT, but the name bool makes it a truth value.
        assertTrue(UPDUtils.isBooleanType(Types.BIT, "bool"));
        assertTrue(UPDUtils.isBooleanType(Types.BIT, "BIT"));
        // BIT VARYING is not exactly BIT, so it stays a bit string.
        assertFalse(UPDUtils.isBooleanType(Types.BIT, "BIT VARYING"));
    }

    @Test
    void typedNullText() throws UPDException {
        UPDValueNull plain = UPDValueNull.decode("4");
        assertEquals(Types.INTEGER, plain.getSqlType());
        assertNull(plain.getTypeName());
        UPDValueNull named = UPDValueNull.decode("2002:ADDRESS");
        assertEquals(Types.STRUCT, named.getSqlType());
        assertEquals("ADDRESS", named.getTypeName());
        // With no colon the whole text is the type part, and "ADDRESS" is not a number.
        assertThrows(UPDException.class, () -> UPDValueNull.decode("ADDRESS"));
    }
}
