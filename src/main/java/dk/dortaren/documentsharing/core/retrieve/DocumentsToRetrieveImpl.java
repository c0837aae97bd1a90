/*
 * Collects the document entries of one retrieve request in a single list that only grows.
 */
package dk.dortaren.documentsharing.core.retrieve;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;

import java.util.ArrayList;
import java.util.List;

public class DocumentsToRetrieveImpl implements DocumentsToRetrieve {
    private final List<SimpleDocumentMetadata> documentMetadataList = new ArrayList<SimpleDocumentMetadata>();

    /**
     * Appends the entries in order.
     */
    public void add(List<SimpleDocumentMetadata> documentMetadata) {
        // Keeps duplicates and the given order; a null list makes ArrayList.addAll throw
        // NullPointerException.
        documentMetadataList.addAll(documentMetadata);
    }

    @Override
    public List<SimpleDocumentMetadata> getDocumentMetadataList() {
        return documentMetadataList;
    }
}
