/*
 * Loads an ExtrinsicObjectType by unmarshalling an XML resource from the classpath through
 * JAXBUtil. If the resource is missing or cannot be parsed, the stack trace is printed and null is
 * returned instead of an exception being thrown, so callers must check for null.
 */
package dk.dortaren.documentsharing.xds.impl;

import dk.dortaren.common.util.JAXBUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import oasis.names.tc.ebxml_regrep.xsd.rim._3.ExtrinsicObjectType;

public class ExtrinsicObjectTemplate {

	private static final String EXTRINSIC_OBJECT_XML_FILE = "testxml/TestExtrinsicObject.xml";
	
	public ExtrinsicObjectType loadExtrinsicObjectTypeFromFile() {

		ExtrinsicObjectType result = null;
		InputStream fileInputStream = null;
		try {
			// The path is resolved by the class loader, so it is relative to the classpath root.
			// getResourceAsStream returns null when nothing is found, and the next check turns
			// that into an IOException.
			fileInputStream = this.getClass().getClassLoader().getResourceAsStream(EXTRINSIC_OBJECT_XML_FILE);
			if (fileInputStream == null) {
				throw new IOException(String.format("Couldn't open resource file: %s", EXTRINSIC_OBJECT_XML_FILE));
			}
			StreamSource source = new StreamSource(new BufferedInputStream(fileInputStream));
			JAXBElement<ExtrinsicObjectType> extrinsicObj = JAXBUtil.unmarshallJAXB(ExtrinsicObjectType.class, source);
			result = extrinsicObj.getValue();
		}
		catch (JAXBException e) {
			e.printStackTrace();
		}
		catch (IOException e2) {
			e2.printStackTrace();
		}
		finally {		

			// Closing in finally releases the stream on success and on failure alike. An error
			// while closing is ignored because the result is already settled.
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				}
				catch (IOException e) {
					// DO NOTHING
				}
				finally {
					fileInputStream = null;
				}
			}
		}
		return result;
	}
}
