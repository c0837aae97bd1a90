package dk.dortaren.documentsharing.core.metadata.model;

/**
 * A code from a code system, with an optional display name.
 */
public interface CodedValue {
    String getCode();

    String getCodeSystem();

    String getDisplayName();
}
