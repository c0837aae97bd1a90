package dk.dortaren.documentsharing.core.error;

/**
 * One error or warning of a document sharing transaction: a standard XDS code or a raw code, its
 * severity and location, and the document ids that its context names.
 */
public interface DocumentSharingError {

    enum ErrorCode {
        MissingHomeCommunityId,
        StoredQueryMissingParam,
        StoredQueryParamNumber,
        UnknownStoredQuery,
        RegistryBusy,
        RegistryError,
        RegistryOutOfResources,
        ResultNotSinglePatient,
        TooManyResults,
        DocumentUniqueIdError,
        RepositoryBusy,
        RepositoryError,
        RepositoryOutOfResources,
        UnavailableCommunity,
        UnknownPatientId,
        UnknownCommunity,
        UnknownRepositoryId
    }

    /**
     * True when a standard code is set.
     */
    boolean isStandardError();

    ErrorCode getStandardErrorCode();

    /**
     * The raw code of an error that has no standard code.
     */
    String getErrorCode();

    String getLocation();

    /**
     * True for error severity, false for a warning.
     */
    boolean isSeverityError();

    String getContext();

    String getDocumentUniqueIdFromContext();

    String getHomeCommunityIdFromContext();

    String getRepositoryUniqueIdFromContext();
}
