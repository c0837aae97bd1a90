package dk.dortaren.documentsharing.xds;

/**
 * A message that cannot be transformed to or from the model.
 */
public class XdsTransformationException extends Exception {

    public XdsTransformationException(String message) {
        super(message);
    }
}
