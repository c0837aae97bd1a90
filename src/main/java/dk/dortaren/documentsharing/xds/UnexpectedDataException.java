package dk.dortaren.documentsharing.xds;

/**
 * Model data that cannot be encoded into an XDS value.
 */
public class UnexpectedDataException extends Exception {

    public UnexpectedDataException(String message) {
        super(message);
    }
}
