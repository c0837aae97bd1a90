package dk.dortaren.documentsharing.id;

/**
 * An identifier, such as a document unique id.
 */
public interface Id {
    String getId();
}
