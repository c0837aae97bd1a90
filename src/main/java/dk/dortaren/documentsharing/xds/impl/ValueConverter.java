package dk.dortaren.documentsharing.xds.impl;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Converts between DateTime and the HL7 DTM strings that XDS query parameters carry, always in UTC.
 */
public final class ValueConverter {
    private static final String DTM_PATTERN = "yyyyMMddHHmmss";

    private ValueConverter() {
    }

    public static String convertToDTM(DateTime dateTime) {
        return DateTimeFormat.forPattern(DTM_PATTERN).withZoneUTC().print(dateTime);
    }

    /**
     * Reads a DTM of any precision from yyyy to yyyyMMddHHmmss as UTC. Returns null for a string it
     * cannot read, such as one with a time zone offset or an impossible date.
     */
    public static DateTime convertFromDTM(String dtm) {
        if (dtm == null || !dtm.matches("\\d{4}(\\d\\d){0,5}")) {
            return null;
        }
        try {
            return DateTimeFormat.forPattern(DTM_PATTERN.substring(0, dtm.length())).withZoneUTC().parseDateTime(dtm);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
