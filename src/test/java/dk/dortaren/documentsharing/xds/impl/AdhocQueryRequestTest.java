/*
 * Tests AdhocQueryRequestBuilder and AdhocQueryRequestParser together on FindDocuments queries.
 * The tests cover the slots the builder writes, a round trip of every query field, requests with
 * no usable patient id or status, which coded values survive parsing, and half-open or unreadable
 * intervals. Most tests build a request from minimalQuery, change its slots with addSlot or
 * remove, then parse it, and they read slots by name through values.
 */
package dk.dortaren.documentsharing.xds.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dk.dortaren.documentsharing.core.interval.UnboundableInterval;
import dk.dortaren.documentsharing.core.metadata.model.AvailabilityStatus;
import dk.dortaren.documentsharing.core.metadata.model.CodedValue;
import dk.dortaren.documentsharing.core.metadata.model.CodedValueImpl;
import dk.dortaren.documentsharing.core.metadata.model.Person;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.core.query.FindDocumentsQueryImpl;
import dk.dortaren.documentsharing.xds.UnexpectedDataException;

import java.util.Arrays;
import java.util.List;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryRequest;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.SlotType1;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ValueListType;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

public class AdhocQueryRequestTest {
    /**
     * Both times are in UTC with whole seconds, since DTM strings carry no zone or milliseconds
     * and Joda's DateTime.equals also compares the zone; T1 is written as 20200102030405.
     */
    private static final DateTime T1 = new DateTime(2020, 1, 2, 3, 4, 5, DateTimeZone.UTC);
    private static final DateTime T2 = new DateTime(2021, 6, 7, 8, 9, 10, DateTimeZone.UTC);

    private final AdhocQueryRequestBuilder builder = new AdhocQueryRequestBuilder();
    private final AdhocQueryRequestParser parser = new AdhocQueryRequestParser();

    private static FindDocumentsQueryImpl minimalQuery() {
        FindDocumentsQueryImpl query = new FindDocumentsQueryImpl();
        query.setPatientId(new ValueWithAssigningAuthority("123", "1.2.3"));
        query.addQueryForApproved();
        return query;
    }

    /**
     * Returns the values of the first slot with that name, or null when there is none, which lets
     * a test assert that a slot was not written.
     */
    private static List<String> values(AdhocQueryRequest request, String slotName) {
        for (SlotType1 slot : request.getAdhocQuery().getSlot()) {
            if (slot.getName().equals(slotName)) {
                return slot.getValueList().getValue();
            }
        }
        return null;
    }

    /**
     * Appends a new slot after those already present; a builder-written slot of the same name
     * stays in place.
     */
    private static void addSlot(AdhocQueryRequest request, String name, String... values) {
        SlotType1 slot = new SlotType1();
        slot.setName(name);
        slot.setValueList(new ValueListType());
        slot.getValueList().getValue().addAll(Arrays.asList(values));
        request.getAdhocQuery().getSlot().add(slot);
    }

    /**
     * Joins entries as code@system separated by spaces, ignoring display names; an empty list
     * gives an empty string.
     */
    private static String codes(List<CodedValue> codedValues) {
        StringBuilder result = new StringBuilder();
        for (CodedValue codedValue : codedValues) {
            result.append(codedValue.getCode()).append('@').append(codedValue.getCodeSystem()).append(' ');
        }
        return result.toString().trim();
    }

    @Test
    public void builderWritesFindDocumentsRequest() throws Exception {
        FindDocumentsQueryImpl query = minimalQuery();
        query.addClassCode(new CodedValueImpl("A1", "1.2", "Class"));

        AdhocQueryRequest request = builder.createRegistryStoredQueryFindDocumentsRequest(query);

        // The fixed id that marks the request as the FindDocuments stored query.
        assertEquals("urn:uuid:14d4debf-8f97-4251-9a74-a90016b0af0d", request.getAdhocQuery().getId());
        assertEquals("LeafClass", request.getResponseOption().getReturnType());
        // The patient id is one single-quoted CX string; statuses and codes are parenthesized
        // lists of single-quoted values, with a code written as code^^system.
        assertEquals(Arrays.asList("'123^^^&1.2.3&ISO'"), values(request, "$XDSDocumentEntryPatientId"));
        assertEquals(Arrays.asList("('urn:oasis:names:tc:ebxml-regrep:StatusType:Approved')"), values(request, "$XDSDocumentEntryStatus"));
        assertEquals(Arrays.asList("('A1^^1.2')"), values(request, "$XDSDocumentEntryClassCode"));
        // Only parameters that were set get a slot: empty lists, null intervals and false flags
        // add nothing, which leaves three.
        assertEquals(3, request.getAdhocQuery().getSlot().size());
    }

    @Test
    public void parserReadsBackEveryFieldTheBuilderWrites() throws Exception {
        // Each list gets a code with a different code system, so a value read into the wrong list
        // shows up in the comparisons below.
        FindDocumentsQueryImpl query = minimalQuery();
        query.addQueryForDeprecated();
        query.addClassCode(new CodedValueImpl("c", "1", null));
        query.addTypeCode(new CodedValueImpl("t", "2", null));
        query.addPracticeSettingCode(new CodedValueImpl("p", "3", null));
        query.addHealtcareFacilityTypeCode(new CodedValueImpl("h", "4", null));
        query.addEventCode(new CodedValueImpl("e", "5", null));
        query.addConfidentialityCode(new CodedValueImpl("n", "6", null));
        query.addFormatCode(new CodedValueImpl("f", "7", null));
        query.setCreationTime(new UnboundableInterval(T1, T2));
        query.setServiceStartTime(new UnboundableInterval(T1, T2));
        query.setServiceStopTime(new UnboundableInterval(T1, T2));
        query.addAuthorPerson(new Person(new ValueWithAssigningAuthority("77", "1.2.3"), "Hansen", "Ole"));
        query.addQueryForStableDocuments();
        query.addQueryForOnDemandDocuments();

        FindDocumentsQuery parsed = parser.parseAsFindDocumentsQuery(builder.createRegistryStoredQueryFindDocumentsRequest(query));

        assertEquals("123", parsed.getPatientId().getValue());
        assertEquals("1.2.3", parsed.getPatientId().getAssigningAuthority());
        assertEquals(Arrays.asList(AvailabilityStatus.Approved, AvailabilityStatus.Deprecated), parsed.getStatuses());
        assertEquals("c@1", codes(parsed.getClassCodes()));
        assertEquals("t@2", codes(parsed.getTypeCodes()));
        assertEquals("p@3", codes(parsed.getPracticeSettingCodes()));
        assertEquals("h@4", codes(parsed.getHealtcareFacilityTypeCodes()));
        assertEquals("e@5", codes(parsed.getEventCodes()));
        assertEquals("n@6", codes(parsed.getConfidentialityCodes()));
        assertEquals("f@7", codes(parsed.getFormatCodes()));
        // All three intervals use the same T1 to T2 range, so every From and To slot must be
        // written and read back.
        for (UnboundableInterval interval : Arrays.asList(parsed.getCreationTime(), parsed.getServiceStartTime(), parsed.getServiceStopTime())) {
            assertEquals(T1, interval.getStart());
            assertEquals(T2, interval.getEnd());
        }
        Person author = parsed.getAuthorPersons().get(0);
        assertEquals("77 1.2.3 Hansen Ole", author.getId().getValue() + " " + author.getId().getAssigningAuthority()
                + " " + author.getFamilyName() + " " + author.getGivenName());
        assertTrue(parsed.isQueryForStableDocuments() && parsed.isQueryForOnDemandDocuments());
    }

    @Test
    public void patientIdAndStatusAreMandatory() throws Exception {
        try {
            // An empty query has neither a patient id nor a status; the test expects
            // UnexpectedDataException here.
            builder.createRegistryStoredQueryFindDocumentsRequest(new FindDocumentsQueryImpl());
            fail("no patient id");
        } catch (UnexpectedDataException expected) {
        }
        FindDocumentsQueryImpl noStatus = new FindDocumentsQueryImpl();
        noStatus.setPatientId(new ValueWithAssigningAuthority("123", "1.2.3"));
        try {
            // With a patient id but no status, the builder is expected to throw
            // IllegalArgumentException instead.
            builder.createRegistryStoredQueryFindDocumentsRequest(noStatus);
            fail("no status");
        } catch (IllegalArgumentException expected) {
        }

        AdhocQueryRequest noPatient = builder.createRegistryStoredQueryFindDocumentsRequest(minimalQuery());
        // Removing the first slot of a valid minimal request must make the parser return null
        // rather than throw.
        noPatient.getAdhocQuery().getSlot().remove(0);
        assertNull(parser.parseAsFindDocumentsQuery(noPatient));

        // Each case must parse to null: a patient id without its authority part, an empty patient
        // id, an empty status, and Submitted, which has no AvailabilityStatus constant.
        assertRejectedWithSlot("$XDSDocumentEntryPatientId", "'123'");
        assertRejectedWithSlot("$XDSDocumentEntryPatientId", "");
        assertRejectedWithSlot("$XDSDocumentEntryStatus", "");
        assertRejectedWithSlot("$XDSDocumentEntryStatus", "('urn:oasis:names:tc:ebxml-regrep:StatusType:Submitted')");
    }

    /** A valid request whose slot of that name is replaced by one holding only the value parses to null. */
    private void assertRejectedWithSlot(String slotName, String value) throws Exception {
        AdhocQueryRequest request = builder.createRegistryStoredQueryFindDocumentsRequest(minimalQuery());
        // addSlot appends, so the request keeps the builder's own slot of that name alongside this
        // one; the value also serves as the failure message.
        addSlot(request, slotName, value);
        assertNull(value, parser.parseAsFindDocumentsQuery(request));
    }

    @Test
    public void codedValuesOfTwoOrThreePartsAreKeptOthersSkipped() throws Exception {
        AdhocQueryRequest request = builder.createRegistryStoredQueryFindDocumentsRequest(minimalQuery());
        // Only a^^1 and b^^2^^x are expected back; a lone code, an empty system, four parts and
        // values not wrapped as ('...') are skipped without failing the parse.
        addSlot(request, "$XDSDocumentEntryTypeCode", "('a^^1')", "('b^^2^^x')", "('c')", "('d^^')", "('e^^3^^x^^y')", "f", "'");

        assertEquals("a@1 b@2", codes(parser.parseAsFindDocumentsQuery(request).getTypeCodes()));
    }

    @Test
    public void intervalsOpenOnOneSideAndUnreadableTimesSkipped() throws Exception {
        FindDocumentsQueryImpl query = minimalQuery();
        query.setCreationTime(new UnboundableInterval(T1, null));
        // Creation time is open at its end and service stop time at its start, so each should
        // produce only one of its two slots.
        query.setServiceStopTime(new UnboundableInterval(null, T2));
        AdhocQueryRequest request = builder.createRegistryStoredQueryFindDocumentsRequest(query);
        assertNull(values(request, "$XDSDocumentEntryCreationTimeTo"));
        // T1 formatted as yyyyMMddHHmmss in UTC, written as a bare string without quotes.
        assertEquals(Arrays.asList("20200102030405"), values(request, "$XDSDocumentEntryCreationTimeFrom"));
        // A value that cannot be read as a DTM; the test expects the service start interval to be
        // null rather than the whole parse to fail.
        addSlot(request, "$XDSDocumentEntryServiceStartTimeFrom", "yesterday");

        FindDocumentsQuery parsed = parser.parseAsFindDocumentsQuery(request);

        assertEquals(T1, parsed.getCreationTime().getStart());
        assertNull(parsed.getCreationTime().getEnd());
        assertNull(parsed.getServiceStopTime().getStart());
        assertEquals(T2, parsed.getServiceStopTime().getEnd());
        assertNull(parsed.getServiceStartTime());
    }
}
