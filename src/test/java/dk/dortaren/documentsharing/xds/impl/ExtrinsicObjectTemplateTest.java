/*
 * Loads the template that ExtrinsicObjectTemplate ships and checks that its mime type, object type
 * and approved status are read from it unchanged.
 */
package dk.dortaren.documentsharing.xds.impl;

import static org.junit.Assert.assertEquals;

import oasis.names.tc.ebxml_regrep.xsd.rim._3.ExtrinsicObjectType;

import org.junit.Test;

public class ExtrinsicObjectTemplateTest {

    @Test
    public void loadsTheShippedTemplate() {
        ExtrinsicObjectType template = new ExtrinsicObjectTemplate().loadExtrinsicObjectTypeFromFile();

        // Each value is compared as a full URN or media-type string.
        assertEquals("text/xml", template.getMimeType());
        assertEquals("urn:uuid:7edca82f-054d-47f2-a032-9b2a5b5186c1", template.getObjectType());
        assertEquals("urn:oasis:names:tc:ebxml-regrep:StatusType:Approved", template.getStatus());
    }
}
