/*
 * Mutable bean for the ids that locate one document, filled through setters; every field stays
 * null until set, and each getter returns the stored reference as is.
 */
package dk.dortaren.documentsharing.core.metadata.impl;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.id.Id;

public class SimpleDocumentMetadataImpl implements SimpleDocumentMetadata {
    /**
     * Kept as an Id, while the home community and repository ids stay plain strings.
     */
    private Id documentUniqueId;
    private String homeCommunityId;
    private String repositoryUniqueId;
    /**
     * Pairs the patient's value with its assigning authority; ValueEncoderDecoder.encodePatientId
     * needs both to be non-empty to encode it.
     */
    private ValueWithAssigningAuthority patientId;

    @Override
    public Id getDocumentUniqueId() {
        return documentUniqueId;
    }

    public void setDocumentUniqueId(Id documentUniqueId) {
        this.documentUniqueId = documentUniqueId;
    }

    @Override
    public String getHomeCommunityId() {
        return homeCommunityId;
    }

    public void setHomeCommunityId(String homeCommunityId) {
        this.homeCommunityId = homeCommunityId;
    }

    @Override
    public String getRepositoryUniqueId() {
        return repositoryUniqueId;
    }

    public void setRepositoryUniqueId(String repositoryUniqueId) {
        this.repositoryUniqueId = repositoryUniqueId;
    }

    @Override
    public ValueWithAssigningAuthority getPatientId() {
        return patientId;
    }

    public void setPatientId(ValueWithAssigningAuthority patientId) {
        this.patientId = patientId;
    }
}
