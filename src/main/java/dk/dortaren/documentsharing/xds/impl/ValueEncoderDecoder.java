package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.documentsharing.core.metadata.model.Person;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.xds.UnexpectedDataException;
import dk.dortaren.documentsharing.xds.UnexpectedEncodingException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Encodes model values as the HL7 v2 data types that XDS carries (CX for a patient id, XCN for a
 * person) and decodes them again, and packs the ids of a RegistryError into its codeContext.
 */
public final class ValueEncoderDecoder {
    /** One character that is none of the HL7 delimiters ^ & ~ \. */
    private static final String NO_DELIMITER = "[^\\^&~\\\\]";
    private static final Pattern PATIENT_ID = Pattern.compile("(" + NO_DELIMITER + "+)\\^\\^\\^&(" + NO_DELIMITER + "+)&ISO");
    private static final Pattern AUTHORITY = Pattern.compile("&(" + NO_DELIMITER + "+)&ISO");
    private static final String DOCUMENT_UNIQUE_ID = "DocumentUniqueId=";
    private static final String HOME_COMMUNITY_ID = "HomeCommunityId=";
    private static final String REPOSITORY_UNIQUE_ID = "RepositoryUniqueId=";

    private ValueEncoderDecoder() {
    }

    /**
     * Value 123 with authority 1.2.3 gives "123^^^&1.2.3&ISO".
     */
    public static String encodePatientId(ValueWithAssigningAuthority patientId) throws UnexpectedDataException {
        if (patientId == null || isEmpty(patientId.getValue()) || isEmpty(patientId.getAssigningAuthority())) {
            throw new UnexpectedDataException("Patient id, its value and its assigning authority are mandatory");
        }
        return checked(patientId.getValue()) + "^^^&" + checked(patientId.getAssigningAuthority()) + "&ISO";
    }

    public static ValueWithAssigningAuthority decodePatientId(String encoded) throws UnexpectedEncodingException {
        Matcher matcher = PATIENT_ID.matcher(encoded == null ? "" : encoded);
        if (!matcher.matches()) {
            throw new UnexpectedEncodingException(String.format("Not a patient id: %s", encoded));
        }
        return new ValueWithAssigningAuthority(matcher.group(1), matcher.group(2));
    }

    /**
     * Id, family name and given name are the first three components; an id's authority goes as
     * "&oid&ISO" in the ninth, so "77^Hansen^Ole^^^^^^&1.2.3&ISO", or "^Hansen^Ole" without an id.
     */
    public static String encodePerson(Person person) throws UnexpectedDataException {
        ValueWithAssigningAuthority id = person == null ? null : person.getId();
        String idValue = id == null ? null : id.getValue();
        if (person == null || (isEmpty(idValue) && isEmpty(person.getFamilyName()))) {
            throw new UnexpectedDataException("A person needs an id or a family name");
        }
        String result = checked(idValue) + "^" + checked(person.getFamilyName()) + "^" + checked(person.getGivenName());
        if (!isEmpty(idValue) && !isEmpty(id.getAssigningAuthority())) {
            result += "^^^^^^&" + checked(id.getAssigningAuthority()) + "&ISO";
        }
        return result;
    }

    /**
     * The inverse of encodePerson. The first three components hold no HL7 delimiter, and
     * components 4 to 8 and any after the ninth must be empty.
     */
    public static Person decodePerson(String encoded) throws UnexpectedEncodingException {
        String[] components = encoded == null ? new String[0] : encoded.split("\\^", -1);
        boolean valid = components.length >= 3 && !(components[0].isEmpty() && components[1].isEmpty());
        for (int i = 0; valid && i < components.length; i++) {
            valid = i < 3 ? components[i].matches(NO_DELIMITER + "*") : i == 8 || components[i].isEmpty();
        }
        String authority = null;
        if (valid && components.length > 8 && !components[8].isEmpty()) {
            Matcher matcher = AUTHORITY.matcher(components[8]);
            valid = matcher.matches() && !components[0].isEmpty();
            authority = valid ? matcher.group(1) : null;
        }
        if (!valid) {
            throw new UnexpectedEncodingException(String.format("Not a person: %s", encoded));
        }
        ValueWithAssigningAuthority id = components[0].isEmpty() ? null : new ValueWithAssigningAuthority(components[0], authority);
        return new Person(id, emptyToNull(components[1]), emptyToNull(components[2]));
    }

    /**
     * Packs the ids, leaving out those that are null, as "DocumentUniqueId=..;HomeCommunityId=..;
     * RepositoryUniqueId=..". With no id at all the context is empty.
     */
    public static String encodeErrorCodeContext(String documentUniqueId, String homeCommunityId, String repositoryUniqueId) {
        StringBuilder context = new StringBuilder();
        appendContextPart(context, DOCUMENT_UNIQUE_ID, documentUniqueId);
        appendContextPart(context, HOME_COMMUNITY_ID, homeCommunityId);
        appendContextPart(context, REPOSITORY_UNIQUE_ID, repositoryUniqueId);
        return context.toString();
    }

    public static String extractDocumentUniqueId(String codeContext) {
        return extractContextPart(codeContext, DOCUMENT_UNIQUE_ID);
    }

    public static String extractHomeCommunityId(String codeContext) {
        return extractContextPart(codeContext, HOME_COMMUNITY_ID);
    }

    public static String extractRepositoryUniqueId(String codeContext) {
        return extractContextPart(codeContext, REPOSITORY_UNIQUE_ID);
    }

    private static void appendContextPart(StringBuilder context, String key, String value) {
        if (value != null) {
            context.append(context.length() > 0 ? ";" : "").append(key).append(value);
        }
    }

    /**
     * Null when the context is null or does not carry the key, as with free text from another
     * registry.
     */
    private static String extractContextPart(String codeContext, String key) {
        if (codeContext != null) {
            for (String part : codeContext.split(";")) {
                if (part.startsWith(key)) {
                    return part.substring(key.length());
                }
            }
        }
        return null;
    }

    /**
     * A null part is written as empty; a part holding an HL7 delimiter cannot be encoded.
     */
    private static String checked(String part) throws UnexpectedDataException {
        if (part == null) {
            return "";
        }
        if (!part.matches(NO_DELIMITER + "*")) {
            throw new UnexpectedDataException(String.format("Value holds an HL7 delimiter: %s", part));
        }
        return part;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String emptyToNull(String value) {
        return value.isEmpty() ? null : value;
    }
}
