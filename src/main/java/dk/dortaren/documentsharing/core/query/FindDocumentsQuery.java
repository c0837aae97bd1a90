package dk.dortaren.documentsharing.core.query;

import dk.dortaren.documentsharing.core.interval.UnboundableInterval;
import dk.dortaren.documentsharing.core.metadata.model.AvailabilityStatus;
import dk.dortaren.documentsharing.core.metadata.model.CodedValue;
import dk.dortaren.documentsharing.core.metadata.model.Person;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;

import java.util.List;

/**
 * The parameters of an XDS FindDocuments stored query. Patient id and at least one status are
 * mandatory; every other parameter is optional. List getters return an empty list, never null,
 * when nothing was added, and a null interval when none was set.
 */
public interface FindDocumentsQuery {
    ValueWithAssigningAuthority getPatientId();

    void setPatientId(ValueWithAssigningAuthority patientId);

    List<AvailabilityStatus> getStatuses();

    void addQueryForApproved();

    void addQueryForDeprecated();

    List<CodedValue> getClassCodes();

    void addClassCode(CodedValue classCode);

    List<CodedValue> getTypeCodes();

    void addTypeCode(CodedValue typeCode);

    List<CodedValue> getPracticeSettingCodes();

    void addPracticeSettingCode(CodedValue practiceSettingCode);

    List<CodedValue> getHealtcareFacilityTypeCodes();

    void addHealtcareFacilityTypeCode(CodedValue healthcareFacilityTypeCode);

    List<CodedValue> getEventCodes();

    void addEventCode(CodedValue eventCode);

    List<CodedValue> getConfidentialityCodes();

    void addConfidentialityCode(CodedValue confidentialityCode);

    List<CodedValue> getFormatCodes();

    void addFormatCode(CodedValue formatCode);

    UnboundableInterval getCreationTime();

    void setCreationTime(UnboundableInterval creationTime);

    UnboundableInterval getServiceStartTime();

    void setServiceStartTime(UnboundableInterval serviceStartTime);

    UnboundableInterval getServiceStopTime();

    void setServiceStopTime(UnboundableInterval serviceStopTime);

    List<Person> getAuthorPersons();

    void addAuthorPerson(Person authorPerson);

    boolean isQueryForStableDocuments();

    void addQueryForStableDocuments();

    boolean isQueryForOnDemandDocuments();

    void addQueryForOnDemandDocuments();
}
