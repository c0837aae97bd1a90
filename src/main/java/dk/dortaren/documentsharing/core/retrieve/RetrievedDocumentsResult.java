package dk.dortaren.documentsharing.core.retrieve;

import dk.dortaren.documentsharing.core.error.DocumentSharingErrorList;

import java.util.List;

/**
 * The outcome of a retrieve: the documents found and the errors and warnings met on the way.
 */
public class RetrievedDocumentsResult {
    private final List<RetrievedDocument> documents;
    private final DocumentSharingErrorList documentSharingErrorList;

    public RetrievedDocumentsResult(List<RetrievedDocument> documents, DocumentSharingErrorList documentSharingErrorList) {
        this.documents = documents;
        this.documentSharingErrorList = documentSharingErrorList;
    }

    public List<RetrievedDocument> getDocuments() {
        return documents;
    }

    public DocumentSharingErrorList getDocumentSharingErrorList() {
        return documentSharingErrorList;
    }

    /**
     * True when at least one document was found.
     */
    public boolean hasResult() {
        return documents != null && !documents.isEmpty();
    }
}
