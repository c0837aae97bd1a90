/*
 * Round-trips DocumentSharingErrorList entries through RegistryErrorListBuilder and
 * RegistryErrorListParser. The builder turns each entry into a RegistryError that carries the
 * code, a severity URN, the location and a code context holding the context ids. The parser
 * appends the decoded entries to a list the caller supplies, in the same order. The tests cover
 * one error plus one warning, every standard ErrorCode, and a source whose second entry has a
 * severity the parser does not know.
 */
package dk.dortaren.documentsharing.xds.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dk.dortaren.documentsharing.core.error.DocumentSharingError;
import dk.dortaren.documentsharing.core.error.DocumentSharingError.ErrorCode;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorImpl;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorList;

import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryError;
import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryErrorList;

import org.junit.Test;

public class RegistryErrorListTest {
    /**
     * These are the severity URNs the builder writes and the parser reads; an entry marked with
     * severityError true maps to ERROR, and one never marked maps to WARNING.
     */
    private static final String ERROR = "urn:oasis:names:tc:ebxml-regrep:ErrorSeverityType:Error";
    private static final String WARNING = "urn:oasis:names:tc:ebxml-regrep:ErrorSeverityType:Warning";

    private final RegistryErrorListBuilder builder = new RegistryErrorListBuilder();
    private final RegistryErrorListParser parser = new RegistryErrorListParser();

    /**
     * Builds one standard-code error with a location and all three context ids, then one
     * local-code warning with nothing else set, so the builder handles both a full entry and a
     * bare one.
     */
    private static DocumentSharingErrorList errorAndWarning() {
        DocumentSharingErrorImpl error = new DocumentSharingErrorImpl();
        error.setStandardErrorCode(ErrorCode.UnknownRepositoryId);
        error.setSeverityError(true);
        error.setLocation("repository");
        error.setDocumentUniqueIdFromContext("1.2.3.4");
        error.setHomeCommunityIdFromContext("urn:oid:1.2.5");
        error.setRepositoryUniqueIdFromContext("1.2.6");
        DocumentSharingErrorImpl warning = new DocumentSharingErrorImpl();
        warning.setErrorCode("LocalWarning");
        DocumentSharingErrorList list = new DocumentSharingErrorList();
        list.add(error);
        list.add(warning);
        return list;
    }

    @Test
    public void builderWritesCodesSeveritiesAndContext() {
        RegistryErrorList result = builder.createRegistryErrorList(errorAndWarning());

        RegistryError error = result.getRegistryError().get(0);
        assertEquals("XDSUnknownRepositoryId", error.getErrorCode());
        assertEquals(ERROR, error.getSeverity());
        assertEquals("repository", error.getLocation());
        // The document id is recovered from the encoded code context through ValueEncoderDecoder,
        // so this checks the encoding rather than the raw string.
        assertEquals("1.2.3.4", ValueEncoderDecoder.extractDocumentUniqueId(error.getCodeContext()));
        RegistryError warning = result.getRegistryError().get(1);
        assertEquals("LocalWarning", warning.getErrorCode());
        assertEquals(WARNING, warning.getSeverity());
        // A warning with no context ids gets an empty code context rather than null.
        assertEquals("", warning.getCodeContext());
    }

    @Test
    public void parserReadsBackWhatTheBuilderWrites() {
        DocumentSharingErrorList parsed = new DocumentSharingErrorList();
        parser.parse(builder.createRegistryErrorList(errorAndWarning()), parsed);

        DocumentSharingError error = parsed.getAll().get(0);
        assertEquals(ErrorCode.UnknownRepositoryId, error.getStandardErrorCode());
        assertTrue(error.isSeverityError());
        assertEquals("repository", error.getLocation());
        assertEquals("1.2.3.4", error.getDocumentUniqueIdFromContext());
        assertEquals("urn:oid:1.2.5", error.getHomeCommunityIdFromContext());
        assertEquals("1.2.6", error.getRepositoryUniqueIdFromContext());
        DocumentSharingError warning = parsed.getAll().get(1);
        // LocalWarning is not an ErrorCode name, so it comes back as a non-standard code kept as
        // written.
        assertFalse(warning.isStandardError());
        assertEquals("LocalWarning", warning.getErrorCode());
        assertFalse(warning.isSeverityError());
        assertNull(warning.getDocumentUniqueIdFromContext());
        // True because the first entry was marked as an error.
        assertTrue(parsed.hasErrors());
    }

    @Test
    public void everyStandardCodeSurvivesTheRoundTrip() {
        DocumentSharingErrorList list = new DocumentSharingErrorList();
        // None of these entries sets a severity, so all are written and read back as warnings.
        for (ErrorCode code : ErrorCode.values()) {
            DocumentSharingErrorImpl error = new DocumentSharingErrorImpl();
            error.setStandardErrorCode(code);
            list.add(error);
        }
        DocumentSharingErrorList parsed = new DocumentSharingErrorList();
        parser.parse(builder.createRegistryErrorList(list), parsed);

        // The index-by-index comparison relies on the parser keeping the builder's order.
        for (int i = 0; i < ErrorCode.values().length; i++) {
            assertEquals(ErrorCode.values()[i], parsed.getAll().get(i).getStandardErrorCode());
        }
        assertFalse(parsed.hasErrors());
    }

    @Test
    public void unknownSeverityStopsTheParserAndFreeTextContextCarriesNoIds() {
        RegistryErrorList source = new RegistryErrorList();
        RegistryError known = new RegistryError();
        known.setErrorCode("XDSRegistryBusy");
        known.setSeverity(WARNING);
        known.setCodeContext("Registry is busy; try later");
        RegistryError unknown = new RegistryError();
        unknown.setErrorCode("XDSRegistryError");
        // This is neither of the two severity URNs above, so parsing this entry throws.
        unknown.setSeverity("urn:example:Fatal");
        source.getRegistryError().add(known);
        source.getRegistryError().add(unknown);
        DocumentSharingErrorList target = new DocumentSharingErrorList();
        try {
            parser.parse(source, target);
            fail("unknown severity");
        } catch (IllegalArgumentException expected) {
        }
        // The entry before the bad one was already added and stays in the list; parsing does not
        // roll back.
        assertEquals(1, target.getAll().size());
        assertEquals("Registry is busy; try later", target.getAll().get(0).getContext());
        // Free text with no encoded ids yields null ids instead of an exception.
        assertNull(target.getAll().get(0).getHomeCommunityIdFromContext());
        assertTrue(target.hasErrorsOrWarnings());
        assertFalse(target.hasErrors());
    }
}
