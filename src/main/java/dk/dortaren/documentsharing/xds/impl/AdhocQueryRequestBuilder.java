/*
 * Builds an ebXML registry AdhocQueryRequest that runs a fixed stored query, filled in from a
 * FindDocumentsQuery. The public method creates the request shell with its response options and
 * query id. addParameters then walks the query's fields in a fixed order, appending one named slot
 * per parameter to the AdhocQuery's slot list. Each slot holds a list of strings: list values are
 * wrapped as ('v'), the patient id as 'v', and coded values are rendered as code^^codeSystem.
 * Optional parameters with nothing to send produce no slot, while an empty status list is
 * rejected.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.interval.UnboundableInterval;
import dk.dortaren.documentsharing.core.metadata.model.AvailabilityStatus;
import dk.dortaren.documentsharing.core.metadata.model.CodedValue;
import dk.dortaren.documentsharing.core.metadata.model.Person;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.xds.UnexpectedDataException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryRequest;
import oasis.names.tc.ebxml_regrep.xsd.query._3.ResponseOptionType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.AdhocQueryType;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ObjectFactory;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.SlotType1;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.ValueListType;

import org.joda.time.DateTime;

public class AdhocQueryRequestBuilder {
    /**
     * Creates the RIM elements (AdhocQueryType, slots, value lists); it is made once in the
     * constructor and reused for every element this builder produces.
     */
    private ObjectFactory rimObjFactory;
    /**
     * Creates the query-namespace elements, the request and its ResponseOption, which share the
     * simple name ObjectFactory with the RIM factory and so need the full name.
     */
    private oasis.names.tc.ebxml_regrep.xsd.query._3.ObjectFactory queryObjFactory;

    public AdhocQueryRequestBuilder() {
        this.rimObjFactory = new ObjectFactory();
        this.queryObjFactory = new oasis.names.tc.ebxml_regrep.xsd.query._3.ObjectFactory();
    }

    /**
     * Result has the fixed query id and one slot per supplied parameter; throws
     * UnexpectedDataException if the patient id cannot be encoded, and IllegalArgumentException if
     * no status is given.
     */
    public AdhocQueryRequest createRegistryStoredQueryFindDocumentsRequest(FindDocumentsQuery query)
            throws UnexpectedDataException {
        String findDocumentsQueryId = "urn:uuid:14d4debf-8f97-4251-9a74-a90016b0af0d";
        AdhocQueryRequest request = this.createAdhocQueryRequest(findDocumentsQueryId);

        this.addParameters(request, query);

        return request;
    }

    private AdhocQueryRequest createAdhocQueryRequest(String queryId) {
        AdhocQueryRequest adhocQueryRequest = this.queryObjFactory.createAdhocQueryRequest();
        ResponseOptionType responseOption = this.queryObjFactory.createResponseOptionType();
        // Composed objects plus the LeafClass return type ask the registry for full metadata
        // objects rather than bare object references.
        responseOption.setReturnComposedObjects(true);
        responseOption.setReturnType("LeafClass");
        adhocQueryRequest.setResponseOption(responseOption);

        AdhocQueryType adhocQueryType = this.rimObjFactory.createAdhocQueryType();
        adhocQueryType.setId(queryId);
        adhocQueryRequest.setAdhocQuery(adhocQueryType);

        return adhocQueryRequest;
    }

    /**
     * Slots appear in the request in this call order; AdhocQueryRequestParser finds slots by name,
     * so the order only matters for the wire form, not for a round trip through that parser.
     */
    private void addParameters(AdhocQueryRequest request, FindDocumentsQuery query) throws UnexpectedDataException {
        this.addDocumentEntryPatientIdQueryParameter(request, query.getPatientId());
        this.addDocumentEntryStatusQueryParameters(request, query.getStatuses());

        this.addDocumentEntryClassCodeQueryParameters(request, query);
        this.addDocumentEntryTypeCodeQueryParameters(request, query);
        this.addDocumentEntryPracticeSettingCodeQueryParameters(request, query);
        this.addDocumentEntryAllTimeQueryParameters(request, query);

        this.addDocumentEntryHealthcareFacilityTypeCodeQueryParameters(request, query);
        this.addDocumentEntryEventTypeCodeQueryParameters(request, query);
        this.addDocumentEntryConfidentialityCodeQueryParameters(request, query);

        this.addDocumentEntryAuthorPersonQueryParameters(request, query);
        this.addDocumentEntryFormatCodeQueryParameters(request, query);
        this.addDocumentEntryTypeQueryParameters(request, query.isQueryForStableDocuments(), query.isQueryForOnDemandDocuments());
    }

    private void addDocumentEntryPatientIdQueryParameter(AdhocQueryRequest request,
                                                         ValueWithAssigningAuthority patientId) throws UnexpectedDataException {
        // The patient id is the one parameter quoted without parentheses: an encoded id X is sent
        // as 'X', not ('X').
        request.getAdhocQuery().getSlot().add(this.createQueryParameterSlot("$XDSDocumentEntryPatientId",
                this.createSingleValueQueryParameter(ValueEncoderDecoder.encodePatientId(patientId))));
    }

    /**
     * Each status becomes its ebXML status URN wrapped as ('urn'), all in one slot; for example
     * [approved, deprecated] yields a single $XDSDocumentEntryStatus slot with two values. A null
     * list fails with NullPointerException at the loop.
     */
    private void addDocumentEntryStatusQueryParameters(AdhocQueryRequest request, List<AvailabilityStatus> statuses) {
        List<String> documentStatusQueryParams = new ArrayList<String>();

        for (AvailabilityStatus status : statuses) {
            String value = null;

            if (status.isApproved()) {
                value = "urn:oasis:names:tc:ebxml-regrep:StatusType:Approved";
            } else if (status.isDeprecated()) {
                value = "urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated";
            }

            documentStatusQueryParams.add(this.createQueryParameter(value));
        }

        // Only an empty input list reaches this check, because every element of a non-empty list
        // adds exactly one entry.
        if (documentStatusQueryParams.isEmpty()) {
            throw new IllegalArgumentException("Query parameter for document entry status is mandatory and missing.");
        }

        this.addQueryParameterSlotValues(request, "$XDSDocumentEntryStatus", documentStatusQueryParams);
    }

    private void addDocumentEntryClassCodeQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        this.addQueryParameterSlot(request, "$XDSDocumentEntryClassCode",
                query.getClassCodes());
    }

    private void addDocumentEntryTypeCodeQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        this.addQueryParameterSlot(request, "$XDSDocumentEntryTypeCode",
                query.getTypeCodes());
    }

    private void addDocumentEntryPracticeSettingCodeQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        this.addQueryParameterSlot(request, "$XDSDocumentEntryPracticeSettingCode",
                query.getPracticeSettingCodes());
    }

    /**
     * Each of the three intervals is optional, and inside an interval each bound gets its own
     * slot, so an interval with only a start yields just the From slot.
     */
    private void addDocumentEntryAllTimeQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        if (query.getCreationTime() != null) {
            this.addTimeIntervalQueryParameter(request, query.getCreationTime(),
                    "$XDSDocumentEntryCreationTimeFrom",
                    "$XDSDocumentEntryCreationTimeTo");
        }
        if (query.getServiceStartTime() != null) {
            this.addTimeIntervalQueryParameter(request, query.getServiceStartTime(),
                    "$XDSDocumentEntryServiceStartTimeFrom",
                    "$XDSDocumentEntryServiceStartTimeTo");
        }
        if (query.getServiceStopTime() != null) {
            this.addTimeIntervalQueryParameter(request, query.getServiceStopTime(),
                    "$XDSDocumentEntryServiceStopTimeFrom",
                    "$XDSDocumentEntryServiceStopTimeTo");
        }
    }

    private void addDocumentEntryHealthcareFacilityTypeCodeQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        this.addQueryParameterSlot(request, "$XDSDocumentEntryHealthcareFacilityTypeCode",
                query.getHealtcareFacilityTypeCodes());
    }

    private void addDocumentEntryEventTypeCodeQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        // The event codes go into a slot named ...EventCodeList, which is the name
        // AdhocQueryRequestParser.addEventTypeCodes reads back.
        this.addQueryParameterSlot(request, "$XDSDocumentEntryEventCodeList",
                query.getEventCodes());
    }

    private void addDocumentEntryConfidentialityCodeQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        this.addQueryParameterSlot(request, "$XDSDocumentEntryConfidentialityCode",
                query.getConfidentialityCodes());
    }

    private void addDocumentEntryAuthorPersonQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        this.addQueryParameterSlotForPerson(request, "$XDSDocumentEntryAuthorPerson",
                query.getAuthorPersons());
    }

    private void addDocumentEntryFormatCodeQueryParameters(AdhocQueryRequest request, FindDocumentsQuery query) {
        this.addQueryParameterSlot(request, "$XDSDocumentEntryFormatCode",
                query.getFormatCodes());
    }

    /**
     * Both flags true gives one $XDSDocumentEntryType slot with two values; both false adds no
     * slot at all.
     */
    private void addDocumentEntryTypeQueryParameters(AdhocQueryRequest request,
                                                     boolean queryForStableDocuments,
                                                     boolean queryForOnDemandDocuments) {
        List<String> values = new ArrayList<String>();

        if (queryForStableDocuments) {
            // This URN is sent when stable documents are requested;
            // AdhocQueryRequestParser.addType maps the same URN back to
            // addQueryForStableDocuments.
            values.add(this.createQueryParameter("urn:uuid:7edca82f-054d-47f2-a032-9b2a5b5186c1"));
        }
        if (queryForOnDemandDocuments) {
            values.add(this.createQueryParameter("urn:uuid:34268e47-fdf5-41a6-ba33-82133c465248"));
        }

        if (!values.isEmpty()) {
            this.addQueryParameterSlotValues(request, "$XDSDocumentEntryType", values);
        }
    }

    /**
     * Example: a CodedValue with code 123 and code system S becomes the value ('123^^S'). An empty
     * list adds no slot, and a null list throws NullPointerException.
     */
    private void addQueryParameterSlot(AdhocQueryRequest request, String slotName, List<CodedValue> codedValues) {
        List<String> values = new ArrayList<String>();
        for (CodedValue codedValue : codedValues) {
            values.add(createQueryParameter(formatCodedValue(codedValue)));
        }

        if (!values.isEmpty()) {
            this.addQueryParameterSlotValues(request, slotName, values);
        }
    }

    /**
     * Person values are added exactly as ValueEncoderDecoder encodes them, without the ('...')
     * wrapping. An encoding failure is rethrown as the unchecked IllegalArgumentException, so the
     * checked UnexpectedDataException never leaves this method.
     */
    private void addQueryParameterSlotForPerson(AdhocQueryRequest request, String slotName, List<Person> authorPersons) {
        List<String> values = new ArrayList<String>();
        for (Person person : authorPersons) {
            try {
                values.add(ValueEncoderDecoder.encodePerson(person));
            } catch (UnexpectedDataException ude) {
                throw new IllegalArgumentException("Cannot encode person data", ude);
            }
        }

        if (!values.isEmpty()) {
            this.addQueryParameterSlotValues(request, slotName, values);
        }
    }

    /**
     * All multi-value parameters go through here, so each parameter name appears in at most one
     * slot.
     */
    private void addQueryParameterSlotValues(AdhocQueryRequest request, String slotName, List<String> values) {
        request.getAdhocQuery().getSlot().add(this.createQueryParameterSlot(slotName, values));
    }

    /**
     * A null bound is left out, so an interval open at one end adds one slot, and one open at both
     * ends adds none.
     */
    private void addTimeIntervalQueryParameter(AdhocQueryRequest request,
                                               UnboundableInterval timeInterval,
                                               String fromParamName,
                                               String toParamName) {
        if (timeInterval.getStart() != null) {
            this.addDateTimeQueryParameter(request, timeInterval.getStart(), fromParamName);
        }
        if (timeInterval.getEnd() != null) {
            this.addDateTimeQueryParameter(request, timeInterval.getEnd(), toParamName);
        }
    }

    private void addDateTimeQueryParameter(AdhocQueryRequest request, DateTime dateTime, String parameterName) {
        // The converted DTM string is stored as is, without quoting, and
        // AdhocQueryRequestParser.convertSlotToDateTime reads it back in the same raw form.
        request.getAdhocQuery().getSlot().add(this.createQueryParameterSlot(parameterName, ValueConverter.convertToDTM(dateTime)));
    }

    private String formatCodedValue(CodedValue codedValue) {
        // Joins code and code system with ^^ and leaves out any third component.
        // AdhocQueryRequestParser.parseCodedValue splits the value on the same separator.
        return codedValue.getCode() + "^^" + codedValue.getCodeSystem();
    }

    /**
     * Single-value form, used for the patient id and the time bounds; it puts the value into a
     * one-element list.
     */
    private SlotType1 createQueryParameterSlot(String name, String value) {
        SlotType1 slot = this.createSlot(name);
        slot.setValueList(this.createValueList(Arrays.asList(value)));
        return slot;
    }

    private SlotType1 createQueryParameterSlot(String name, List<String> values) {
        SlotType1 slot = this.createSlot(name);
        slot.setValueList(this.createValueList(values));
        return slot;
    }

    private SlotType1 createSlot(String name) {
        SlotType1 slot = this.rimObjFactory.createSlotType1();
        slot.setName(name);
        return slot;
    }

    /**
     * Copies the strings into the JAXB value list in input order; an empty input gives an empty
     * value list.
     */
    private ValueListType createValueList(List<String> values) {
        ValueListType valueListType = this.rimObjFactory.createValueListType();
        for (String value : values) {
            valueListType.getValue().add(value);
        }
        return valueListType;
    }

    /**
     * Example: v becomes ('v'). Used for status, coded values and document types.
     */
    private String createQueryParameter(String value) {
        return "('" + value + "')";
    }

    /**
     * Example: v becomes 'v'. Used only for the patient id.
     */
    private String createSingleValueQueryParameter(String value) {
        return "'" + value + "'";
    }
}
