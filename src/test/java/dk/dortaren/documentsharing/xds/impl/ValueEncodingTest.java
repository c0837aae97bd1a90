/*
 * Checks the string codecs used for XDS metadata. ValueEncoderDecoder writes and reads a patient
 * id as an HL7 CX value and a person as an XCN value. It throws UnexpectedDataException on bad
 * input to encode and UnexpectedEncodingException on bad text to decode. ValueConverter writes DTM
 * timestamps in UTC, reads them at varying precision, and returns null when it cannot read one.
 */
package dk.dortaren.documentsharing.xds.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import dk.dortaren.documentsharing.core.metadata.model.Person;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.xds.UnexpectedDataException;
import dk.dortaren.documentsharing.xds.UnexpectedEncodingException;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

public class ValueEncodingTest {

    /**
     * Renders a decoded person as id@authority, family name, given name, with - for a missing id,
     * so one assertion covers every field.
     */
    private static String describe(Person person) {
        ValueWithAssigningAuthority id = person.getId();
        return (id == null ? "-" : id.getValue() + "@" + id.getAssigningAuthority()) + " " + person.getFamilyName() + " " + person.getGivenName();
    }

    @Test
    public void patientIdIsEncodedAsCxAndBack() throws Exception {
        assertEquals("123^^^&1.2.3&ISO", ValueEncoderDecoder.encodePatientId(new ValueWithAssigningAuthority("123", "1.2.3")));
        ValueWithAssigningAuthority decoded = ValueEncoderDecoder.decodePatientId("123^^^&1.2.3&ISO");
        assertEquals("123 1.2.3", decoded.getValue() + " " + decoded.getAssigningAuthority());

        // Encoding fails for a null id, a missing assigning authority, or a value containing the ^
        // separator.
        for (ValueWithAssigningAuthority bad : new ValueWithAssigningAuthority[] {null,
                new ValueWithAssigningAuthority("123", null), new ValueWithAssigningAuthority("1^23", "1.2.3")}) {
            try {
                ValueEncoderDecoder.encodePatientId(bad);
                fail("encoded a bad patient id");
            } catch (UnexpectedDataException expected) {
            }
        }
        // Decoding fails for null, a bare value, a missing &ISO suffix, an authority without the
        // leading &, and an empty value.
        for (String bad : new String[] {null, "123", "123^^^&1.2.3", "123^^^1.2.3&ISO", "^^^&1.2.3&ISO"}) {
            try {
                ValueEncoderDecoder.decodePatientId(bad);
                fail("decoded " + bad);
            } catch (UnexpectedEncodingException expected) {
            }
        }
    }

    @Test
    public void personIsEncodedAsXcnAndBack() throws Exception {
        assertEquals("77^Hansen^Ole^^^^^^&1.2.3&ISO", ValueEncoderDecoder.encodePerson(
                new Person(new ValueWithAssigningAuthority("77", "1.2.3"), "Hansen", "Ole")));
        // Without an id the leading component is empty, and trailing empty components are dropped.
        assertEquals("^Hansen^Ole", ValueEncoderDecoder.encodePerson(new Person(null, "Hansen", "Ole")));
        // Trailing empty components after the authority are accepted when decoding.
        assertEquals("77@1.2.3 Hansen Ole", describe(ValueEncoderDecoder.decodePerson("77^Hansen^Ole^^^^^^&1.2.3&ISO^^^")));
        // An empty given name decodes to null, not to an empty string.
        assertEquals("- Hansen null", describe(ValueEncoderDecoder.decodePerson("^Hansen^^^^")));

        // A null family name, or one containing the & subcomponent separator, cannot be encoded.
        for (Person bad : new Person[] {new Person(null, null, "Ole"), new Person(null, "Han&sen", "Ole")}) {
            try {
                ValueEncoderDecoder.encodePerson(bad);
                fail("encoded a bad person");
            } catch (UnexpectedDataException expected) {
            }
        }
        // Rejected: no separators, an empty family name, a filled fourth component, an authority
        // without &, and an authority with no id value.
        for (String bad : new String[] {"Hansen", "^^Ole", "^Hansen^Ole^Jr", "77^Hansen^Ole^^^^^^1.2.3", "^Hansen^Ole^^^^^^&1.2.3&ISO"}) {
            try {
                ValueEncoderDecoder.decodePerson(bad);
                fail("decoded " + bad);
            } catch (UnexpectedEncodingException expected) {
            }
        }
    }

    @Test
    public void dtmIsWrittenInUtcAndReadAtAnyPrecision() {
        DateTime copenhagen = new DateTime(2020, 1, 2, 4, 4, 5, DateTimeZone.forID("Europe/Copenhagen"));
        // 04:04:05 in Copenhagen in January is UTC+1, so 03:04:05 UTC is written, with no offset.
        assertEquals("20200102030405", ValueConverter.convertToDTM(copenhagen));
        assertEquals(new DateTime(2020, 1, 2, 3, 4, 5, DateTimeZone.UTC), ValueConverter.convertFromDTM("20200102030405"));
        // Shorter inputs fill the missing fields with their lowest values: 20200102 is midnight
        // UTC, and 2020 is 1 January.
        assertEquals(new DateTime(2020, 1, 2, 0, 0, DateTimeZone.UTC), ValueConverter.convertFromDTM("20200102"));
        assertEquals(new DateTime(2020, 1, 1, 0, 0, DateTimeZone.UTC), ValueConverter.convertFromDTM("2020"));
        // Odd length, month 13, an offset suffix or letters give null rather than an exception.
        for (String unreadable : new String[] {null, "", "202001021", "20201302", "20200102030405+0100", "yesterday"}) {
            assertNull(unreadable, ValueConverter.convertFromDTM(unreadable));
        }
    }
}
