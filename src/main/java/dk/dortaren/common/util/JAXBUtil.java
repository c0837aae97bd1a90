package dk.dortaren.common.util;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.transform.Source;

public final class JAXBUtil {

    private JAXBUtil() {
    }

    /**
     * Unmarshals the source as the given type, whatever its root element is named.
     */
    public static <T> JAXBElement<T> unmarshallJAXB(Class<T> type, Source source) throws JAXBException {
        return JAXBContext.newInstance(type).createUnmarshaller().unmarshal(source, type);
    }
}
