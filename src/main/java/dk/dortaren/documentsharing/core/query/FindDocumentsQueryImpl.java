/*
 * Mutable FindDocumentsQuery, built by calling add and set methods in any order before the query
 * is handed on. Every list field is final and created empty, so the list getters never return
 * null. Each getter returns the live list, so an element added through a getter's result becomes
 * part of the query. Interval fields stay null until set, and the two document-kind flags start
 * false and can only be turned on.
 */
package dk.dortaren.documentsharing.core.query;

import dk.dortaren.documentsharing.core.interval.UnboundableInterval;
import dk.dortaren.documentsharing.core.metadata.model.AvailabilityStatus;
import dk.dortaren.documentsharing.core.metadata.model.CodedValue;
import dk.dortaren.documentsharing.core.metadata.model.Person;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;

import java.util.ArrayList;
import java.util.List;

public class FindDocumentsQueryImpl implements FindDocumentsQuery {
    /**
     * Null until set; the interface calls it mandatory, but nothing here checks that.
     */
    private ValueWithAssigningAuthority patientId;
    /**
     * Keeps the order of the add calls and does not drop duplicates: calling addQueryForApproved
     * twice stores Approved twice.
     */
    private final List<AvailabilityStatus> statuses = new ArrayList<AvailabilityStatus>();
    /**
     * Each coded list is independent; adding a code appends it without checking whether an equal
     * code is already present.
     */
    private final List<CodedValue> classCodes = new ArrayList<CodedValue>();
    private final List<CodedValue> typeCodes = new ArrayList<CodedValue>();
    private final List<CodedValue> practiceSettingCodes = new ArrayList<CodedValue>();
    /**
     * Reached through the methods spelled addHealtcareFacilityTypeCode and
     * getHealtcareFacilityTypeCodes.
     */
    private final List<CodedValue> healthcareFacilityTypeCodes = new ArrayList<CodedValue>();
    private final List<CodedValue> eventCodes = new ArrayList<CodedValue>();
    private final List<CodedValue> confidentialityCodes = new ArrayList<CodedValue>();
    private final List<CodedValue> formatCodes = new ArrayList<CodedValue>();
    /**
     * Null means no limit on this time; an interval whose start or end is null limits only the
     * other side.
     */
    private UnboundableInterval creationTime;
    private UnboundableInterval serviceStartTime;
    private UnboundableInterval serviceStopTime;
    private final List<Person> authorPersons = new ArrayList<Person>();
    /**
     * Both flags start false, and setting them is one-way, because no method resets them.
     */
    private boolean queryForStableDocuments;
    private boolean queryForOnDemandDocuments;

    @Override
    public ValueWithAssigningAuthority getPatientId() {
        return patientId;
    }

    @Override
    public void setPatientId(ValueWithAssigningAuthority patientId) {
        this.patientId = patientId;
    }

    @Override
    public List<AvailabilityStatus> getStatuses() {
        // Returns the live list rather than a copy, so the caller sees later additions and can
        // change the query through it.
        return statuses;
    }

    @Override
    public void addQueryForApproved() {
        // Appends rather than replaces, so both statuses can be requested: Approved and then
        // Deprecated gives the list [Approved, Deprecated].
        statuses.add(AvailabilityStatus.Approved);
    }

    @Override
    public void addQueryForDeprecated() {
        statuses.add(AvailabilityStatus.Deprecated);
    }

    @Override
    public List<CodedValue> getClassCodes() {
        return classCodes;
    }

    @Override
    public void addClassCode(CodedValue classCode) {
        classCodes.add(classCode);
    }

    @Override
    public List<CodedValue> getTypeCodes() {
        return typeCodes;
    }

    @Override
    public void addTypeCode(CodedValue typeCode) {
        typeCodes.add(typeCode);
    }

    @Override
    public List<CodedValue> getPracticeSettingCodes() {
        return practiceSettingCodes;
    }

    @Override
    public void addPracticeSettingCode(CodedValue practiceSettingCode) {
        practiceSettingCodes.add(practiceSettingCode);
    }

    @Override
    public List<CodedValue> getHealtcareFacilityTypeCodes() {
        return healthcareFacilityTypeCodes;
    }

    @Override
    public void addHealtcareFacilityTypeCode(CodedValue healthcareFacilityTypeCode) {
        healthcareFacilityTypeCodes.add(healthcareFacilityTypeCode);
    }

    @Override
    public List<CodedValue> getEventCodes() {
        return eventCodes;
    }

    @Override
    public void addEventCode(CodedValue eventCode) {
        eventCodes.add(eventCode);
    }

    @Override
    public List<CodedValue> getConfidentialityCodes() {
        return confidentialityCodes;
    }

    @Override
    public void addConfidentialityCode(CodedValue confidentialityCode) {
        confidentialityCodes.add(confidentialityCode);
    }

    @Override
    public List<CodedValue> getFormatCodes() {
        return formatCodes;
    }

    @Override
    public void addFormatCode(CodedValue formatCode) {
        formatCodes.add(formatCode);
    }

    @Override
    public UnboundableInterval getCreationTime() {
        return creationTime;
    }

    @Override
    public void setCreationTime(UnboundableInterval creationTime) {
        // Replaces any earlier interval; passing null removes the limit.
        this.creationTime = creationTime;
    }

    @Override
    public UnboundableInterval getServiceStartTime() {
        return serviceStartTime;
    }

    @Override
    public void setServiceStartTime(UnboundableInterval serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    @Override
    public UnboundableInterval getServiceStopTime() {
        return serviceStopTime;
    }

    @Override
    public void setServiceStopTime(UnboundableInterval serviceStopTime) {
        this.serviceStopTime = serviceStopTime;
    }

    @Override
    public List<Person> getAuthorPersons() {
        return authorPersons;
    }

    @Override
    public void addAuthorPerson(Person authorPerson) {
        authorPersons.add(authorPerson);
    }

    @Override
    public boolean isQueryForStableDocuments() {
        return queryForStableDocuments;
    }

    @Override
    public void addQueryForStableDocuments() {
        // Named add, but it only sets the flag; calling it again changes nothing.
        this.queryForStableDocuments = true;
    }

    @Override
    public boolean isQueryForOnDemandDocuments() {
        return queryForOnDemandDocuments;
    }

    @Override
    public void addQueryForOnDemandDocuments() {
        this.queryForOnDemandDocuments = true;
    }
}
