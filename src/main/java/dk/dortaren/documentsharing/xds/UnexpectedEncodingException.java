package dk.dortaren.documentsharing.xds;

/**
 * An XDS value string that cannot be decoded.
 */
public class UnexpectedEncodingException extends Exception {

    public UnexpectedEncodingException(String message) {
        super(message);
    }
}
