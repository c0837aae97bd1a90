/*
 * Exercises the XDS retrieve-document-set path in both directions.
 * RetrieveDocumentSetRequestTypeBuilder turns DocumentsToRetrieve into request entries, and
 * RetrieveDocumentSetRequestParser reads them back and attaches a patient id.
 * RetrieveDocumentSetResponseBuilder turns a RetrievedDocumentsResult into a response whose status
 * depends on the found documents and the severities of the errors. The helpers build a shared
 * two-document request and give a one-call way to read just the response status.
 */
package dk.dortaren.documentsharing.xds.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import dk.dortaren.documentsharing.core.error.DocumentSharingErrorImpl;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorList;
import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.impl.SimpleDocumentMetadataImpl;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieveImpl;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocument;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;
import dk.dortaren.documentsharing.id.IdImpl;

import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;
import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class RetrieveDocumentSetTest {
    private static final String SUCCESS = "urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Success";

    /**
     * Every entry shares repository 1.2.9; only the document id and the home community id vary.
     */
    private static SimpleDocumentMetadata metadata(String documentUniqueId, String homeCommunityId) {
        SimpleDocumentMetadataImpl metadata = new SimpleDocumentMetadataImpl();
        metadata.setDocumentUniqueId(new IdImpl(documentUniqueId));
        metadata.setHomeCommunityId(homeCommunityId);
        metadata.setRepositoryUniqueId("1.2.9");
        return metadata;
    }

    private static RetrieveDocumentSetRequestType request() {
        DocumentsToRetrieveImpl toRetrieve = new DocumentsToRetrieveImpl();
        // The second entry has no home community id, to check that null passes through both
        // directions.
        toRetrieve.add(Arrays.asList(metadata("1.1", "urn:oid:1.5"), metadata("1.2", null)));
        return new RetrieveDocumentSetRequestTypeBuilder().createRequest(toRetrieve);
    }

    /**
     * Each boolean adds one error whose severityError is that value, so status(found, false, true)
     * means one warning and one error alongside the given documents.
     */
    private static String status(List<RetrievedDocument> documents, boolean... severities) {
        DocumentSharingErrorList errors = new DocumentSharingErrorList();
        for (boolean severityError : severities) {
            DocumentSharingErrorImpl error = new DocumentSharingErrorImpl();
            error.setErrorCode("XDSDocumentUniqueIdError");
            error.setSeverityError(severityError);
            errors.add(error);
        }
        // Wraps the documents and errors in one RetrievedDocumentsResult so the builder sees both
        // when choosing the status.
        RetrieveDocumentSetResponseType response = new RetrieveDocumentSetResponseBuilder()
                .buildSetResponse(new RetrievedDocumentsResult(documents, errors));
        return response.getRegistryResponse().getStatus();
    }

    @Test
    public void builderWritesOneDocumentRequestPerEntry() {
        // There is one DocumentRequest per metadata entry, in the order the entries were added.
        List<RetrieveDocumentSetRequestType.DocumentRequest> requests = request().getDocumentRequest();

        assertEquals(2, requests.size());
        assertEquals("1.1", requests.get(0).getDocumentUniqueId());
        assertEquals("urn:oid:1.5", requests.get(0).getHomeCommunityId());
        assertEquals("1.2.9", requests.get(0).getRepositoryUniqueId());
        assertEquals("1.2", requests.get(1).getDocumentUniqueId());
    }

    @Test
    public void parserReadsBackEveryIdAndSetsThePatient() {
        ValueWithAssigningAuthority patientId = new ValueWithAssigningAuthority("123", "1.2.3");

        DocumentsToRetrieve parsed = new RetrieveDocumentSetRequestParser().parseRetrieveDocumentSetRequest(request(), patientId);

        SimpleDocumentMetadata first = parsed.getDocumentMetadataList().get(0);
        assertEquals("1.1", first.getDocumentUniqueId().getId());
        assertEquals("urn:oid:1.5", first.getHomeCommunityId());
        assertEquals("1.2.9", first.getRepositoryUniqueId());
        // assertSame shows the parser attaches the caller's patient id object itself to each
        // entry, not a copy.
        assertSame(patientId, first.getPatientId());
        SimpleDocumentMetadata second = parsed.getDocumentMetadataList().get(1);
        assertEquals("1.2", second.getDocumentUniqueId().getId());
        // A missing home community id stays null after the round trip.
        assertNull(second.getHomeCommunityId());
    }

    @Test
    public void responseBuilderWritesFoundDocuments() {
        // RetrievedDocument takes document id, home community id, repository id, mime type and
        // content in that order, as the expected string below shows.
        RetrievedDocument document = new RetrievedDocument(new IdImpl("1.1"), "urn:oid:1.5", "1.2.9", "text/xml", new byte[] {1, 2});

        RetrieveDocumentSetResponseType response = new RetrieveDocumentSetResponseBuilder()
                .buildSetResponse(new RetrievedDocumentsResult(Arrays.asList(document), new DocumentSharingErrorList()));

        RetrieveDocumentSetResponseType.DocumentResponse written = response.getDocumentResponse().get(0);
        assertEquals("1.1 urn:oid:1.5 1.2.9 text/xml", written.getDocumentUniqueId() + " " + written.getHomeCommunityId()
                + " " + written.getRepositoryUniqueId() + " " + written.getMimeType());
        // The document bytes are written through unchanged.
        assertArrayEquals(new byte[] {1, 2}, written.getDocument());
        assertEquals(SUCCESS, response.getRegistryResponse().getStatus());
        // With no errors, the response has Success status and no RegistryErrorList at all.
        assertNull(response.getRegistryResponse().getRegistryErrorList());
    }

    @Test
    public void responseStatusFollowsResultAndErrors() {
        List<RetrievedDocument> found = Arrays.asList(new RetrievedDocument(new IdImpl("1.1"), null, "1.2.9", "text/xml", new byte[0]));

        // Documents found plus one severity-error entry gives PartialSuccess.
        assertEquals("urn:ihe:iti:2007:ResponseStatusType:PartialSuccess", status(found, false, true));
        // Documents found with only a warning still gives Success.
        assertEquals(SUCCESS, status(found, false));
        // No documents and no errors gives Failure.
        assertEquals("urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Failure", status(Collections.<RetrievedDocument>emptyList()));
    }
}
