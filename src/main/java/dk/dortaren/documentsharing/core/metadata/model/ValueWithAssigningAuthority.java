package dk.dortaren.documentsharing.core.metadata.model;

/**
 * A value, such as a patient id or a person's id, with the OID of the authority that assigned it.
 */
public class ValueWithAssigningAuthority {
    private final String value;
    private final String assigningAuthority;

    public ValueWithAssigningAuthority(String value, String assigningAuthority) {
        this.value = value;
        this.assigningAuthority = assigningAuthority;
    }

    public String getValue() {
        return value;
    }

    public String getAssigningAuthority() {
        return assigningAuthority;
    }
}
