/*
 * Holds one error or warning as a mutable bean filled through setters, with every field null or
 * false until set. isStandardError is derived rather than stored: it is true exactly when a
 * standard code has been set, so setting the raw errorCode as well does not change that answer.
 * Severity defaults to false, so a new instance counts as a warning in
 * DocumentSharingErrorList.hasErrors until setSeverityError(true) is called.
 */
package dk.dortaren.documentsharing.core.error;

public class DocumentSharingErrorImpl implements DocumentSharingError {
    /**
     * Null means no standard code; isStandardError reads only this field.
     */
    private ErrorCode standardErrorCode;
    private String errorCode;
    private String location;
    /**
     * False, meaning a warning, until set.
     */
    private boolean severityError;
    private String context;
    private String documentUniqueIdFromContext;
    private String homeCommunityIdFromContext;
    private String repositoryUniqueIdFromContext;

    @Override
    public boolean isStandardError() {
        return standardErrorCode != null;
    }

    @Override
    public ErrorCode getStandardErrorCode() {
        return standardErrorCode;
    }

    public void setStandardErrorCode(ErrorCode standardErrorCode) {
        this.standardErrorCode = standardErrorCode;
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public boolean isSeverityError() {
        return severityError;
    }

    public void setSeverityError(boolean severityError) {
        this.severityError = severityError;
    }

    @Override
    public String getContext() {
        return context;
    }

    /**
     * Stores the text only; nothing here parses it, so the three id fields keep whatever their own
     * setters gave and stay null otherwise.
     */
    public void setContext(String context) {
        this.context = context;
    }

    @Override
    public String getDocumentUniqueIdFromContext() {
        return documentUniqueIdFromContext;
    }

    public void setDocumentUniqueIdFromContext(String documentUniqueIdFromContext) {
        this.documentUniqueIdFromContext = documentUniqueIdFromContext;
    }

    @Override
    public String getHomeCommunityIdFromContext() {
        return homeCommunityIdFromContext;
    }

    public void setHomeCommunityIdFromContext(String homeCommunityIdFromContext) {
        this.homeCommunityIdFromContext = homeCommunityIdFromContext;
    }

    @Override
    public String getRepositoryUniqueIdFromContext() {
        return repositoryUniqueIdFromContext;
    }

    public void setRepositoryUniqueIdFromContext(String repositoryUniqueIdFromContext) {
        this.repositoryUniqueIdFromContext = repositoryUniqueIdFromContext;
    }
}
