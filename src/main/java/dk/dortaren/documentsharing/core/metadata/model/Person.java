package dk.dortaren.documentsharing.core.metadata.model;

/**
 * An author person: an id with its assigning authority, which may be absent, a family name and a
 * given name.
 */
public class Person {
    private final ValueWithAssigningAuthority id;
    private final String familyName;
    private final String givenName;

    public Person(ValueWithAssigningAuthority id, String familyName, String givenName) {
        this.id = id;
        this.familyName = familyName;
        this.givenName = givenName;
    }

    public ValueWithAssigningAuthority getId() {
        return id;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getGivenName() {
        return givenName;
    }
}
