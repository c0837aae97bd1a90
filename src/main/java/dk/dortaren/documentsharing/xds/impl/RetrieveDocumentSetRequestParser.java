/*
 * Turns an incoming RetrieveDocumentSetRequestType into a DocumentsToRetrieve, building one
 * SimpleDocumentMetadataImpl per DocumentRequest with its document, home community and repository
 * ids. The request carries no patient id, so the caller supplies one and the same value is set on
 * every entry.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.metadata.impl.SimpleDocumentMetadataImpl;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieveImpl;
import dk.dortaren.documentsharing.id.IdImpl;

import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class RetrieveDocumentSetRequestParser {

	private static final Logger logger = Logger.getLogger(RetrieveDocumentSetRequestParser.class);
	
	public DocumentsToRetrieve parseRetrieveDocumentSetRequest(RetrieveDocumentSetRequestType request, ValueWithAssigningAuthority patientId) {
		
		// The patient id is checked first, so a null patient id is reported even when the request
		// is also empty.
		if (patientId == null) {
			throw new NullPointerException("patientId is null");
		}
		
		DocumentsToRetrieveImpl documentsToRetrieve = null;
		
		// A null request, a null list and an empty list all log an error and throw
		// NullPointerException, so an empty result is never returned.
		if (request == null || request.getDocumentRequest() == null || request.getDocumentRequest().size() <= 0) {
			String errorMsg = "RetrieveDocumentSetRequestType is null or empty";
			logger.error(errorMsg);
			throw new NullPointerException(errorMsg);
		}
		else {
			documentsToRetrieve = new DocumentsToRetrieveImpl();
			// The list is sized to the request count because exactly one entry is added per
			// DocumentRequest, in request order.
			List<SimpleDocumentMetadata> metadataList = new ArrayList<SimpleDocumentMetadata>(request.getDocumentRequest().size());
			for (RetrieveDocumentSetRequestType.DocumentRequest documentRequest : request.getDocumentRequest()) {
				SimpleDocumentMetadataImpl documentMetadata = new SimpleDocumentMetadataImpl();
				// The document unique id is wrapped in IdImpl, while the other ids are copied as
				// plain values.
				documentMetadata.setDocumentUniqueId(new IdImpl(documentRequest.getDocumentUniqueId()));
				documentMetadata.setHomeCommunityId(documentRequest.getHomeCommunityId());
				documentMetadata.setPatientId(patientId);
				documentMetadata.setRepositoryUniqueId(documentRequest.getRepositoryUniqueId());
				metadataList.add(documentMetadata);
			}
			
			// All entries are handed over as one list in a single add call.
			documentsToRetrieve.add(metadataList);
			return documentsToRetrieve;
		}
	}
}
