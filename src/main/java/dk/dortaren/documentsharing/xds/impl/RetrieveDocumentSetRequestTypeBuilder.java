/*
 * Builds an outgoing RetrieveDocumentSetRequestType from DocumentsToRetrieve, with one
 * DocumentRequest per metadata entry. It reverses RetrieveDocumentSetRequestParser, except that
 * the patient id is not carried.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.metadata.SimpleDocumentMetadata;
import dk.dortaren.documentsharing.core.retrieve.DocumentsToRetrieve;

import ihe.iti.xds_b._2007.ObjectFactory;
import ihe.iti.xds_b._2007.RetrieveDocumentSetRequestType;

public class RetrieveDocumentSetRequestTypeBuilder {

	public RetrieveDocumentSetRequestType createRequest(DocumentsToRetrieve toRetrieve) {
		
		ObjectFactory objFactory = new ObjectFactory();
		RetrieveDocumentSetRequestType result = objFactory.createRetrieveDocumentSetRequestType();
		
		for (SimpleDocumentMetadata docToRetrieve : toRetrieve.getDocumentMetadataList()) {
			RetrieveDocumentSetRequestType.DocumentRequest documentRequest = new RetrieveDocumentSetRequestType.DocumentRequest();
			// Every entry must have a non-null document unique id, because its id string is read
			// directly.
			documentRequest.setDocumentUniqueId(docToRetrieve.getDocumentUniqueId().getId());
			documentRequest.setRepositoryUniqueId(docToRetrieve.getRepositoryUniqueId());
			documentRequest.setHomeCommunityId(docToRetrieve.getHomeCommunityId());
			result.getDocumentRequest().add(documentRequest);
		}
		
		return result;
	}
}
