/*
 * Checks that ResponseStatusParser maps the two ebXML status URNs and the IHE one to its
 * ResponseStatus values, with isFailure true for Failure and false for PartialSuccess.
 */
package dk.dortaren.documentsharing.xds.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResponseStatusParserTest {
    private final ResponseStatusParser parser = new ResponseStatusParser();

    @Test
    public void readsTheThreeStatuses() {
        assertTrue(parser.isFailure("urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Failure"));
        assertFalse(parser.isFailure("urn:ihe:iti:2007:ResponseStatusType:PartialSuccess"));
        assertEquals(ResponseStatusParser.ResponseStatus.Success,
                parser.getStatus("urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Success"));
        assertEquals(ResponseStatusParser.ResponseStatus.PartialSuccess,
                parser.getStatus("urn:ihe:iti:2007:ResponseStatusType:PartialSuccess"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownStatusThrows() {
        // An unrecognised status throws IllegalArgumentException instead of counting as success or
        // failure.
        parser.isFailure("urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Unknown");
    }
}
