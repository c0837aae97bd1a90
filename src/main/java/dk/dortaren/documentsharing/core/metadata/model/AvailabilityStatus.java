package dk.dortaren.documentsharing.core.metadata.model;

/**
 * The availability status of a document entry.
 */
public enum AvailabilityStatus {
    Approved,
    Deprecated;

    public boolean isApproved() {
        return this == Approved;
    }

    public boolean isDeprecated() {
        return this == Deprecated;
    }
}
