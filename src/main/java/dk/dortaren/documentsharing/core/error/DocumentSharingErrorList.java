package dk.dortaren.documentsharing.core.error;

import java.util.ArrayList;
import java.util.List;

/**
 * The errors and warnings of one transaction, in the order they were added.
 */
public class DocumentSharingErrorList {
    private final List<DocumentSharingError> errors = new ArrayList<DocumentSharingError>();

    public void add(DocumentSharingError error) {
        errors.add(error);
    }

    public List<DocumentSharingError> getAll() {
        return errors;
    }

    /**
     * True when any entry has error severity.
     */
    public boolean hasErrors() {
        for (DocumentSharingError error : errors) {
            if (error.isSeverityError()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when there is any entry, error or warning.
     */
    public boolean hasErrorsOrWarnings() {
        return !errors.isEmpty();
    }
}
