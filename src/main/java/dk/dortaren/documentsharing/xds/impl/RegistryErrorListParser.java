/*
 * Reads an ebXML RegistryErrorList back into DocumentSharingErrorImpl entries and appends them to
 * a DocumentSharingErrorList supplied by the caller, mirroring RegistryErrorListBuilder. For each
 * RegistryError the code string is matched against the known XDS codes and the severity URN
 * becomes an error flag. The code context is kept whole and is also split by ValueEncoderDecoder
 * into document, home community and repository ids.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.error.DocumentSharingError.ErrorCode;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorImpl;
import dk.dortaren.documentsharing.core.error.DocumentSharingErrorList;

import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryError;
import oasis.names.tc.ebxml_regrep.xsd.rs._3.RegistryErrorList;

public class RegistryErrorListParser {

	/**
	 * The source must not be null. Entries are appended to target in source order, and target is
	 * not cleared first. A severity other than the two ebXML URNs throws IllegalArgumentException,
	 * and any entries added before that one stay in target.
	 */
	public void parse(RegistryErrorList source, DocumentSharingErrorList target) {

		for (RegistryError registryError : source.getRegistryError()) {
			DocumentSharingErrorImpl errorImpl = new DocumentSharingErrorImpl();
			// A recognised XDS code becomes a standard error code. Anything else is kept as the
			// raw string.
			ErrorCode stdErrorCode = mapErrorCode(registryError);
			if (stdErrorCode != null) {
				errorImpl.setStandardErrorCode(stdErrorCode);
			}
			else {
				errorImpl.setErrorCode(registryError.getErrorCode());
			}
			
			errorImpl.setSeverityError(isSeverityError(registryError));
			// The raw context is stored alongside the three values decoded from it.
			errorImpl.setContext(registryError.getCodeContext());
			errorImpl.setDocumentUniqueIdFromContext(ValueEncoderDecoder.extractDocumentUniqueId(registryError.getCodeContext()));
			errorImpl.setHomeCommunityIdFromContext(ValueEncoderDecoder.extractHomeCommunityId(registryError.getCodeContext()));
			errorImpl.setRepositoryUniqueIdFromContext(ValueEncoderDecoder.extractRepositoryUniqueId(registryError.getCodeContext()));
	    	
			errorImpl.setLocation(registryError.getLocation());
			target.add(errorImpl);
		}
	}
	
	/**
	 * Matches the full code string exactly and case-sensitively. For example, XDSRegistryBusy maps
	 * to RegistryBusy, while xdsregistrybusy or a null code gives null. Calling equals on the
	 * literals keeps a null code from throwing.
	 */
	private ErrorCode mapErrorCode(RegistryError registryError) {
		
		ErrorCode result = null;
		String errorCode = registryError.getErrorCode();
		if ("XDSStoredQueryMissingParam".equals(errorCode)) {
			result = ErrorCode.StoredQueryMissingParam;
		}
		else if ("XDSStoredQueryParamNumber".equals(errorCode)) {
			result = ErrorCode.StoredQueryParamNumber;
		}
		else if ("XDSUnknownStoredQuery".equals(errorCode)) {
			result = ErrorCode.UnknownStoredQuery;
		}
		else if ("XDSRegistryBusy".equals(errorCode)) {
			result = ErrorCode.RegistryBusy;
		}
		else if ("XDSRegistryError".equals(errorCode)) {
			result = ErrorCode.RegistryError;
		}
		else if ("XDSRegistryOutOfResources".equals(errorCode)) {
			result = ErrorCode.RegistryOutOfResources;
		}
		else if ("XDSResultNotSinglePatient".equals(errorCode)) {
			result = ErrorCode.ResultNotSinglePatient;
		}
		else if ("XDSTooManyResults".equals(errorCode)) {
			result = ErrorCode.TooManyResults;
		}
		else if ("XDSDocumentUniqueIdError".equals(errorCode)) {
			result = ErrorCode.DocumentUniqueIdError;
		}
		else if ("XDSRepositoryBusy".equals(errorCode)) {
			result = ErrorCode.RepositoryBusy;
		}
		else if ("XDSRepositoryError".equals(errorCode)) {
			result = ErrorCode.RepositoryError;
		}
		else if ("XDSRepositoryOutOfResources".equals(errorCode)) {
			result = ErrorCode.RepositoryOutOfResources;
		}
		else if ("XDSUnavailableCommunity".equals(errorCode)) {
			result = ErrorCode.UnavailableCommunity;
		}
		else if ("XDSUnknownPatientId".equals(errorCode)) {
			result = ErrorCode.UnknownPatientId;
		}
		else if ("XDSMissingHomeCommunityId".equals(errorCode)) {
			result = ErrorCode.MissingHomeCommunityId;
		}
		else if ("XDSUnknownCommunity".equals(errorCode)) {
			result = ErrorCode.UnknownCommunity;
		}
		else if ("XDSUnknownRepositoryId".equals(errorCode)) {
			result = ErrorCode.UnknownRepositoryId;
		}
		
		return result;
	}
	

	/**
	 * Only the two ebXML severity URNs are accepted. A null or any other value throws instead of
	 * falling back to a default.
	 */
	private boolean isSeverityError(RegistryError registryError) {

		if ("urn:oasis:names:tc:ebxml-regrep:ErrorSeverityType:Error".equals(registryError.getSeverity())) {
			return true;
		}
		
		if ("urn:oasis:names:tc:ebxml-regrep:ErrorSeverityType:Warning".equals(registryError.getSeverity())) {
			return false;
		}
		
		throw new IllegalArgumentException("Unknown severity type: " + registryError.getSeverity());
	}
}
