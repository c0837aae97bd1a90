/*
 * Turns an AdhocQueryRequest back into a FindDocumentsQuery, reading the slot layout that
 * AdhocQueryRequestBuilder writes. It first indexes the slots by name. Then one add method per
 * parameter reads its slot, strips quoting, decodes the value and sets it on a new
 * FindDocumentsQueryImpl. A missing or unrecognized patient id or status raises
 * XdsTransformationException, which the public method logs and turns into a null result. Optional
 * parameters are skipped when absent, and their undecodable entries are dropped or only logged.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.interval.UnboundableInterval;
import dk.dortaren.documentsharing.core.metadata.model.CodedValue;
import dk.dortaren.documentsharing.core.metadata.model.CodedValueImpl;
import dk.dortaren.documentsharing.core.metadata.model.Person;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.core.query.FindDocumentsQueryImpl;
import dk.dortaren.documentsharing.xds.UnexpectedEncodingException;
import dk.dortaren.documentsharing.xds.XdsTransformationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryRequest;
import oasis.names.tc.ebxml_regrep.xsd.rim._3.SlotType1;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;

public class AdhocQueryRequestParser {
    private static final Logger logger = Logger.getLogger(AdhocQueryRequestParser.class);

    /**
     * A null request throws IllegalArgumentException, but a request that fails transformation
     * yields null, so callers must check for null.
     */
    public FindDocumentsQuery parseAsFindDocumentsQuery(AdhocQueryRequest request) {
        if (request == null) {
            throw new IllegalArgumentException();
        }

        FindDocumentsQuery query = new FindDocumentsQueryImpl();
        // Slots are looked up by name from here on; the order of the add calls below does not
        // depend on their order in the request.
        Map<String, SlotType1> slotNameToSlot = this.convertSlotListToMap(request.getAdhocQuery().getSlot());
        try {
            addPatientId(slotNameToSlot, query);
            addStatus(slotNameToSlot, query);

            addClassCodes(slotNameToSlot, query);
            addTypeCodes(slotNameToSlot, query);
            addPracticeSettingCode(slotNameToSlot, query);
            addAllTime(slotNameToSlot, query);

            addHealthFacilityTypeCodes(slotNameToSlot, query);
            addEventTypeCodes(slotNameToSlot, query);
            addConfidentialityCodes(slotNameToSlot, query);

            addAuthorPerson(slotNameToSlot, query);
            addFormatCode(slotNameToSlot, query);
            addType(slotNameToSlot, query);

            return query;
        } catch (XdsTransformationException xte) {
            logger.error(String.format("Failed to transform AdhocQueryRequest to FindDocumentsQuery: %s", xte.getMessage()));
            return null;
        }
    }

    /**
     * Only the first value is used: for example 'X' is unquoted to X and then decoded. A missing
     * slot or an empty value list falls through to the required-parameter error, and a decode
     * failure is logged at debug level and replaced by a message naming only the parameter.
     */
    private void addPatientId(Map<String, SlotType1> slotNameToSlot, FindDocumentsQuery query) throws XdsTransformationException {
        SlotType1 slot = slotNameToSlot.get("$XDSDocumentEntryPatientId");
        if (slot != null) {
            String patientId = firstFromList(slot.getValueList().getValue());
            if (patientId != null) {
                try {
                    ValueWithAssigningAuthority valueWithAssigningAuthority = ValueEncoderDecoder.decodePatientId(removeValueFormatting(patientId));
                    query.setPatientId(valueWithAssigningAuthority);
                    // Returning here is what keeps a successfully decoded id from reaching the
                    // missing-parameter throw below.
                    return;
                } catch (UnexpectedEncodingException e) {
                    logger.debug(String.format("ValueEncoderDecoder failed to decode patient id: %s", e.getMessage()));
                    throw new XdsTransformationException(String.format("Unrecognized encoding of %s in AdhocQueryRequest",
                            "$XDSDocumentEntryPatientId"));
                }
            }
        }
        this.handleRequiredParameterMissing("$XDSDocumentEntryPatientId");
    }

    /**
     * Values are unquoted and compared to the two status URNs case-insensitively, so
     * ('urn:...Approved') selects approved. Empty strings are skipped. Any other value aborts the
     * whole parse, and a slot holding only empty strings counts as missing.
     */
    private void addStatus(Map<String, SlotType1> slotNameToSlot, FindDocumentsQuery query) throws XdsTransformationException {
        SlotType1 slot = slotNameToSlot.get("$XDSDocumentEntryStatus");
        if (slot != null && !slot.getValueList().getValue().isEmpty()) {
            boolean statusFound = false;
            for (String value : slot.getValueList().getValue()) {
                if (!value.isEmpty()) {
                    value = removeValueFormatting(value);
                    if ("urn:oasis:names:tc:ebxml-regrep:StatusType:Approved".compareToIgnoreCase(value) == 0) {
                        query.addQueryForApproved();
                        statusFound = true;
                    } else if ("urn:oasis:names:tc:ebxml-regrep:StatusType:Deprecated".compareToIgnoreCase(value) == 0) {
                        query.addQueryForDeprecated();
                        statusFound = true;
                    } else {
                        throw new XdsTransformationException(String.format("Unsupported value for %s: %s",
                                "$XDSDocumentEntryStatus", value));
                    }
                }
            }
            if (!statusFound) {
                this.handleRequiredParameterMissing("$XDSDocumentEntryStatus");
            }
        } else {
            this.handleRequiredParameterMissing("$XDSDocumentEntryStatus");
        }
    }

    /**
     * Always throws; callers rely on this to end the parse when a required parameter is missing.
     */
    private void handleRequiredParameterMissing(String paramName) throws XdsTransformationException {
        throw new XdsTransformationException(String.format("Required parameter %s is missing from AdhocQueryRequest", paramName));
    }

    /**
     * Unlike status, an unknown type value is only logged at debug level and ignored. An absent
     * slot leaves both document-type flags untouched.
     */
    private void addType(Map<String, SlotType1> slotNameToSlot, FindDocumentsQuery query) {
        SlotType1 slot = slotNameToSlot.get("$XDSDocumentEntryType");
        if (slot != null) {
            for (String value : slot.getValueList().getValue()) {
                if (!value.isEmpty()) {
                    value = removeValueFormatting(value);
                    if (value.equalsIgnoreCase("urn:uuid:7edca82f-054d-47f2-a032-9b2a5b5186c1")) {
                        query.addQueryForStableDocuments();
                    } else if (value.equalsIgnoreCase("urn:uuid:34268e47-fdf5-41a6-ba33-82133c465248")) {
                        query.addQueryForOnDemandDocuments();
                    } else {
                        logger.debug(String.format("value [%s] is not a valid doc type", value));
                    }
                }
            }
        }
    }

    private void addFormatCode(Map<String, SlotType1> slotNameToSlot, FindDocumentsQuery query) {
        for (CodedValue codedValue : this.getCodedValuesFromSlot(slotNameToSlot.get("$XDSDocumentEntryFormatCode"))) {
            query.addFormatCode(codedValue);
        }
    }

    /**
     * Values go to decodePerson without removeValueFormatting, which matches the builder writing
     * persons unwrapped. Values that fail to decode are logged at debug level and skipped.
     */
    private void addAuthorPerson(Map<String, SlotType1> slotNameToSlot, FindDocumentsQuery query) {
        SlotType1 slot = slotNameToSlot.get("$XDSDocumentEntryAuthorPerson");
        if (slot != null && slot.getValueList() != null && slot.getValueList().getValue() != null) {
            for (String value : slot.getValueList().getValue()) {
                if (!value.isEmpty()) {
                    try {
                        Person authorPerson = ValueEncoderDecoder.decodePerson(value);
                        query.addAuthorPerson(authorPerson);
                    } catch (UnexpectedEncodingException e) {
                        logger.debug(String.format("Value [%s] is not an Author Person!", value));
                    }
                }
            }
        }
    }

    private void addConfidentialityCodes(Map<String, SlotType1> slotNameToSlot, FindDocumentsQuery query) {
        for (CodedValue codedValue : this.getCodedValuesFromSlot(slotNameToSlot.get("$XDSDocumentEntryConfidentialityCode"))) {
            query.addConfidentialityCode(codedValue);
        }
    }

    private void addEventTypeCodes(Map<String, SlotType1> slotNameToSlot, FindDocumentsQuery query) {
        for (CodedValue codedValue : this.getCodedValuesFromSlot(slotNameToSlot.get("$XDSDocumentEntryEventCodeList"))) {
            query.addEventCode(codedValue);
        }
    }

    private void addHealthFacilityTypeCodes(Map<String, SlotType1> slotNameToSlot, FindDocumentsQuery query) {
        for (CodedValue codedValue : this.getCodedValuesFromSlot(slotNameToSlot.get("$XDSDocumentEntryHealthcareFacilityTypeCode"))) {
            query.addHealtcareFacilityTypeCode(codedValue);
        }
    }

    /**
     * Null only when both bounds are absent, so the query's interval stays unset. Otherwise one
     * bound may be null, giving an interval open at that end.
     */
    private UnboundableInterval getInterval(DateTime from, DateTime to) {
        if (from == null && to == null) {
            return null;
        } else {
            return new UnboundableInterval(from, to);
        }
    }

    /**
     * Example: only a CreationTimeFrom slot present gives a creation interval of (from, null),
     * while the service intervals stay unset.
     */
    private void addAllTime(Map<String, SlotType1> slotNameToSlot, FindDocumentsQuery query) {
        UnboundableInterval creationTimeInterval = this.getInterval(
                convertSlotToDateTime(slotNameToSlot.get("$XDSDocumentEntryCreationTimeFrom")),
                convertSlotToDateTime(slotNameToSlot.get("$XDSDocumentEntryCreationTimeTo")));
        if (creationTimeInterval != null) {
            query.setCreationTime(creationTimeInterval);
        }

        UnboundableInterval serviceStartTimeInterval = this.getInterval(
                convertSlotToDateTime(slotNameToSlot.get("$XDSDocumentEntryServiceStartTimeFrom")),
                convertSlotToDateTime(slotNameToSlot.get("$XDSDocumentEntryServiceStartTimeTo")));
        if (serviceStartTimeInterval != null) {
            query.setServiceStartTime(serviceStartTimeInterval);
        }

        UnboundableInterval serviceStopTimeInterval = this.getInterval(
                convertSlotToDateTime(slotNameToSlot.get("$XDSDocumentEntryServiceStopTimeFrom")),
                convertSlotToDateTime(slotNameToSlot.get("$XDSDocumentEntryServiceStopTimeTo")));
        if (serviceStopTimeInterval != null) {
            query.setServiceStopTime(serviceStopTimeInterval);
        }
    }

    private void addPracticeSettingCode(Map<String, SlotType1> slotNameToSlot, FindDocumentsQuery query) {
        for (CodedValue codedValue : this.getCodedValuesFromSlot(slotNameToSlot.get("$XDSDocumentEntryPracticeSettingCode"))) {
            query.addPracticeSettingCode(codedValue);
        }
    }

    private void addTypeCodes(Map<String, SlotType1> slotNameToSlot, FindDocumentsQuery query) {
        for (CodedValue codedValue : this.getCodedValuesFromSlot(slotNameToSlot.get("$XDSDocumentEntryTypeCode"))) {
            query.addTypeCode(codedValue);
        }
    }

    private void addClassCodes(Map<String, SlotType1> slotNameToSlot, FindDocumentsQuery query) {
        for (CodedValue codedValue : this.getCodedValuesFromSlot(slotNameToSlot.get("$XDSDocumentEntryClassCode"))) {
            query.addClassCode(codedValue);
        }
    }

    /**
     * Never returns null: an absent slot or value list gives an empty list, so the per-parameter
     * loops do nothing. Empty strings and values that parseCodedValue rejects are dropped
     * silently.
     */
    private List<CodedValue> getCodedValuesFromSlot(SlotType1 slot) {
        List<CodedValue> codedValues = new ArrayList<CodedValue>();
        if (slot != null && slot.getValueList() != null && slot.getValueList().getValue() != null) {
            for (String value : slot.getValueList().getValue()) {
                if (!value.isEmpty()) {
                    CodedValue codedValue = this.parseCodedValue(value);
                    if (codedValue != null) {
                        codedValues.add(codedValue);
                    }
                }
            }
        }
        return codedValues;
    }

    /**
     * Reads only the first value and passes it to convertFromDTM without unquoting, which matches
     * the builder writing time bounds unquoted. Returns null when there is no slot or no value.
     */
    private DateTime convertSlotToDateTime(SlotType1 slot) {
        DateTime result = null;
        if (slot != null && slot.getValueList() != null && slot.getValueList().getValue() != null) {
            String value = firstFromList(slot.getValueList().getValue());
            if (value != null) {
                result = ValueConverter.convertFromDTM(value);
            }
        }
        return result;
    }

    /**
     * If two slots share a name, the later one replaces the earlier, so only its values are read.
     */
    private Map<String, SlotType1> convertSlotListToMap(List<SlotType1> slots) {
        Map<String, SlotType1> nameToSlot = new HashMap<String, SlotType1>(slots.size());
        for (SlotType1 slot : slots) {
            nameToSlot.put(slot.getName(), slot);
        }
        return nameToSlot;
    }

    /**
     * Returns null for an empty list, which callers treat the same as an absent slot.
     */
    private String firstFromList(List<String> list) {
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * Example: ('123^^S') is unquoted to 123^^S and splits into [123, S], giving code 123 and code
     * system S. A third part is ignored. Because split drops trailing empty strings, 123^^ gives
     * one part and returns null.
     */
    private CodedValue parseCodedValue(String value) {
        value = removeValueFormatting(value);
        String[] codeValues = value.split("\\^\\^");
        if (codeValues.length != 2 && codeValues.length != 3) {
            return null;
        } else {
            return new CodedValueImpl(codeValues[0], codeValues[1], null);
        }
    }

    /**
     * Strips one layer of quoting, so "('v')" and "'v'" both become "v". The closing characters
     * are removed by count, not compared. Values without a leading quote, or too short to hold the
     * closing characters, are returned unchanged.
     */
    private String removeValueFormatting(String value) {
        if (value.startsWith("('") && value.length() >= 4) {
            return value.substring(2, value.length() - 2);
        } else if (value.startsWith("'") && value.length() >= 2) {
            return value.substring(1, value.length() - 1);
        } else {
            return value;
        }
    }
}
