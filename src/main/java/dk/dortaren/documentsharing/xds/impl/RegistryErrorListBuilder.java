/*
 * Converts a DocumentSharingErrorList into an ebXML RegistryErrorList, with one RegistryError per
 * entry. Each entry gets an error code, its location, an Error or Warning severity URN, and a code
 * context. Standard codes are mapped to their XDS names and any other code is passed through
 * unchanged. ValueEncoderDecoder builds the code context from the document, home community and
 * repository ids that the error carries. RegistryErrorListParser does the reverse mapping.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.error.DocumentSharingError;
import dk.dortaren.documentsharing.core.error.DocumentSharingError.ErrorCode;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorList;

import oasis.names.tc.ebxml_regrep.xsd.rs._3.ObjectFactory;
import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryError;
import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryErrorList;

public class RegistryErrorListBuilder {	
	
	public RegistryErrorList createRegistryErrorList(DocumentSharingErrorList errorList) {

		RegistryErrorList result = null;
		
		// Returns null, not an empty list, when the input is null or has neither errors nor
		// warnings. The response builder relies on that null to leave the error list out.
		if (errorList != null && errorList.hasErrorsOrWarnings()) {
			
			ObjectFactory objFactory = new ObjectFactory();
			result = objFactory.createRegistryErrorList();
			
			for (DocumentSharingError error : errorList.getAll()) {
				result.getRegistryError().add(createRegistryError(error));
			}
		}
		return result;
	}
	
	private RegistryError createRegistryError(DocumentSharingError error) {
		
	    RegistryError result = new RegistryError();
	    
	    // Standard codes go through mapErrorCode, and any other error keeps whatever code string
	    // it holds.
	    if (error.isStandardError()) {
	    	result.setErrorCode(mapErrorCode(error.getStandardErrorCode()));
	    }
	    else {
	    	result.setErrorCode(error.getErrorCode());
	    }
	    result.setLocation(error.getLocation());
	    // Any error that is not flagged as an error is written with the warning severity.
	    result.setSeverity(error.isSeverityError() ? 
	    		"urn:oasis:names:tc:ebxml-regrep:ErrorSeverityType:Error" : 
	    			"urn:oasis:names:tc:ebxml-regrep:ErrorSeverityType:Warning");
	    
	    result.setCodeContext(ValueEncoderDecoder.encodeErrorCodeContext(error.getDocumentUniqueIdFromContext(), 
	    		error.getHomeCommunityIdFromContext(), error.getRepositoryUniqueIdFromContext()));
	    
	    return result;
	}
	
	/**
	 * Each constant maps to its own name with an XDS prefix, e.g. UnknownPatientId becomes
	 * XDSUnknownPatientId. A constant not listed here leaves the result null.
	 */
	private String mapErrorCode(ErrorCode errorCode) {
		String result = null;
		
		switch (errorCode) {
		case MissingHomeCommunityId: result = "XDSMissingHomeCommunityId";break;
		case StoredQueryMissingParam: result = "XDSStoredQueryMissingParam"; break;
		case StoredQueryParamNumber: result = "XDSStoredQueryParamNumber"; break;
		case UnknownStoredQuery: result = "XDSUnknownStoredQuery"; break;
		case RegistryBusy: result = "XDSRegistryBusy"; break;
		case RegistryError: result = "XDSRegistryError"; break;
		case RegistryOutOfResources: result = "XDSRegistryOutOfResources"; break;
		case ResultNotSinglePatient: result = "XDSResultNotSinglePatient"; break;
		case TooManyResults: result = "XDSTooManyResults"; break;
		case DocumentUniqueIdError: result = "XDSDocumentUniqueIdError"; break;
		case RepositoryBusy: result = "XDSRepositoryBusy"; break;
		case RepositoryError: result = "XDSRepositoryError"; break;
		case RepositoryOutOfResources: result = "XDSRepositoryOutOfResources"; break;
		case UnavailableCommunity: result = "XDSUnavailableCommunity"; break;
		case UnknownPatientId: result = "XDSUnknownPatientId"; break;
		case UnknownCommunity: result = "XDSUnknownCommunity"; break;
		case UnknownRepositoryId: result = "XDSUnknownRepositoryId"; break;
		}
		return result;
	}
	

}
