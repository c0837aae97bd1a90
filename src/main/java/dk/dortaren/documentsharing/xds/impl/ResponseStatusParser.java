/*
 * Maps an ebXML or IHE response status URN to a small enum, with isFailure as a shortcut. Any
 * other string, including null, throws IllegalArgumentException.
 */
package dk.dortaren.documentsharing.xds.impl;

public class ResponseStatusParser {

	enum ResponseStatus {
		Success,
		PartialSuccess,
		Failure
	}
	
	/**
	 * PartialSuccess counts as not a failure, so only the Failure URN returns true.
	 */
	public boolean isFailure(String xdsStatus) {
		ResponseStatus status = getStatus(xdsStatus);
		return ResponseStatus.Failure.equals(status);
	}
	
	public ResponseStatus getStatus(String xdsStatus) {
		
		if ("urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Failure".equals(xdsStatus)) {
			return ResponseStatus.Failure;
		}
		else if ("urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Success".equals(xdsStatus)) {
			return ResponseStatus.Success;
		}
		else if ("urn:ihe:iti:2007:ResponseStatusType:PartialSuccess".equals(xdsStatus)) {
			return ResponseStatus.PartialSuccess;
		}
		throw new IllegalArgumentException("Unsupported response status");
	}

}
