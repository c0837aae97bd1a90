/*
 * Immutable CodedValue whose three parts are fixed at construction; any of them may be null, and a
 * null display name stays null.
 */
package dk.dortaren.documentsharing.core.metadata.model;

public class CodedValueImpl implements CodedValue {
    private final String code;
    private final String codeSystem;
    private final String displayName;

    public CodedValueImpl(String code, String codeSystem, String displayName) {
        this.code = code;
        this.codeSystem = codeSystem;
        this.displayName = displayName;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getCodeSystem() {
        return codeSystem;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }
}
