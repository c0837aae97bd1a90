package dk.dortaren.documentsharing.core.retrieve;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;

import java.util.List;

/**
 * The documents asked for in one retrieve request, in request order.
 */
public interface DocumentsToRetrieve {
    List<SimpleDocumentMetadata> getDocumentMetadataList();
}
