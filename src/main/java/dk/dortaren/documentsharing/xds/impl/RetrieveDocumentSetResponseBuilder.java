/*
 * Assembles a RetrieveDocumentSetResponseType from a RetrievedDocumentsResult. Found documents
 * become DocumentResponse entries, errors become a RegistryErrorList through
 * RegistryErrorListBuilder, and a status URN is chosen last. getRegistryResponseType creates the
 * RegistryResponse on first use, so the error step and the status step write into the same object.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.error.DocumentSharingErrorList;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocument;
import dk.dortaren.documentsharing.core.retrieve.RetrievedDocumentsResult;

import ihe.iti.xds_b._2007.RetrieveDocumentSetResponseType;

import java.util.List;

import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryErrorList;
import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryResponseType;

import org.apache.log4j.Logger;

public class RetrieveDocumentSetResponseBuilder {

	private static final Logger logger = Logger.getLogger(RetrieveDocumentSetResponseBuilder.class);
	
	/**
	 * A null result is rejected with IllegalArgumentException before anything is built.
	 */
	public RetrieveDocumentSetResponseType buildSetResponse(RetrievedDocumentsResult retrievedDocumentsResult) {
		
		if (retrievedDocumentsResult == null) {
			throw new IllegalArgumentException("retrievedDocumentsResult is null");
		}
		
		RetrieveDocumentSetResponseType retrieveDocumentSetResponse = new RetrieveDocumentSetResponseType();
		
		// The status chosen afterwards depends only on hasResult and the error list, not on how
		// many documents were actually added here.
		addFoundDocuments(retrievedDocumentsResult, retrieveDocumentSetResponse);
		addErrorDocuments(retrievedDocumentsResult, retrieveDocumentSetResponse);
		
		// Going through getRegistryResponseType guarantees that a RegistryResponse exists even
		// when no error list was attached.
		getRegistryResponseType(retrieveDocumentSetResponse).setStatus(getStatus(retrievedDocumentsResult, retrieveDocumentSetResponse));
		
		return retrieveDocumentSetResponse;
	}
	
	private void addFoundDocuments(RetrievedDocumentsResult retrievedDocumentsResult, RetrieveDocumentSetResponseType retrieveDocumentSetResponse) {
		List<RetrievedDocument> documents = retrievedDocumentsResult.getDocuments();
		if (documents != null) {
			
			for (RetrievedDocument retrievedDocument : documents) {
				// Documents without a unique id are skipped without any message instead of being
				// sent as incomplete responses.
				if (retrievedDocument.getDocumentUniqueId() != null) {
					RetrieveDocumentSetResponseType.DocumentResponse documentResponse = new RetrieveDocumentSetResponseType.DocumentResponse();
					documentResponse.setDocument(retrievedDocument.getDocument());
					documentResponse.setDocumentUniqueId(retrievedDocument.getDocumentUniqueId().getId());
					documentResponse.setHomeCommunityId(retrievedDocument.getHomeCommunityId());
					documentResponse.setMimeType(retrievedDocument.getMimeType());
					documentResponse.setRepositoryUniqueId(retrievedDocument.getRepositoryUniqueId());
					retrieveDocumentSetResponse.getDocumentResponse().add(documentResponse);
				}
			}
		}
		else {
			// A null list is only logged. The response then has no documents, and its status still
			// follows hasResult.
			logger.info("retrievedDocuments is null");
		}
	}
	
	private void addErrorDocuments(RetrievedDocumentsResult retrievedDocumentsResult, RetrieveDocumentSetResponseType retrieveDocumentSetResponse) {
		// The builder returns null when there are no errors or warnings, so the error list element
		// is left out in that case.
		RegistryErrorList registryErrorList = new RegistryErrorListBuilder().createRegistryErrorList(retrievedDocumentsResult.getDocumentSharingErrorList());
		if (registryErrorList != null) {
			getRegistryResponseType(retrieveDocumentSetResponse).setRegistryErrorList(registryErrorList);
		}
	}
	
	/**
	 * Reuses the RegistryResponse if one is already set, and otherwise creates and attaches one,
	 * so later calls see the same instance.
	 */
	private RegistryResponseType getRegistryResponseType(RetrieveDocumentSetResponseType retrieveDocumentSetResponse) {
		RegistryResponseType registryResponseType = retrieveDocumentSetResponse.getRegistryResponse(); 
		if (registryResponseType == null) {
			registryResponseType = new RegistryResponseType();
			retrieveDocumentSetResponse.setRegistryResponse(registryResponseType);
		}
		return registryResponseType;
	}
	
	/**
	 * Example: hasResult true with one error gives PartialSuccess. hasResult true with only
	 * warnings gives Success, because hasErrors is checked rather than hasErrorsOrWarnings.
	 * hasResult false gives Failure whatever the errors are.
	 */
	private String getStatus(RetrievedDocumentsResult retrievedDocumentsResult, RetrieveDocumentSetResponseType retrieveDocumentSetResponse) {
		
		String status = null;
		
		if (retrievedDocumentsResult.hasResult()) {
			DocumentSharingErrorList errorList = retrievedDocumentsResult.getDocumentSharingErrorList();
			if (errorList != null && errorList.hasErrors()) {
				status = "urn:ihe:iti:2007:ResponseStatusType:PartialSuccess";
			}
			else {
				status = "urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Success";				
			}
		}
		else {
			status = "urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Failure";
		}
		return status;
	}
}
