package dk.dortaren.documentsharing.core.metadata;

import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.id.Id;

/**
 * The ids that locate one document: its unique id, home community, repository and patient.
 */
public interface SimpleDocumentMetadata {
    Id getDocumentUniqueId();

    String getHomeCommunityId();

    String getRepositoryUniqueId();

    ValueWithAssigningAuthority getPatientId();
}
