/*
 * Immutable Id wrapping one string, stored as given, null included.
 */
package dk.dortaren.documentsharing.id;

public class IdImpl implements Id {
    private final String id;

    public IdImpl(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }
}
