/*
 * Each field is final and set once by the constructor, so the ids and the mime type cannot change
 * after creation. The byte array is kept and returned as the same reference, not copied, so any
 * change made to it by the caller or a reader shows in every later getDocument call.
 */
package dk.dortaren.documentsharing.core.retrieve;

import dk.dortaren.documentsharing.id.Id;

/**
 * One retrieved document: its ids, its mime type and its bytes.
 */
public class RetrievedDocument {
    private final Id documentUniqueId;
    private final String homeCommunityId;
    private final String repositoryUniqueId;
    private final String mimeType;
    private final byte[] document;

    public RetrievedDocument(Id documentUniqueId, String homeCommunityId, String repositoryUniqueId,
                             String mimeType, byte[] document) {
        this.documentUniqueId = documentUniqueId;
        this.homeCommunityId = homeCommunityId;
        this.repositoryUniqueId = repositoryUniqueId;
        this.mimeType = mimeType;
        this.document = document;
    }

    public Id getDocumentUniqueId() {
        return documentUniqueId;
    }

    public String getHomeCommunityId() {
        return homeCommunityId;
    }

    public String getRepositoryUniqueId() {
        return repositoryUniqueId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public byte[] getDocument() {
        return document;
    }
}
