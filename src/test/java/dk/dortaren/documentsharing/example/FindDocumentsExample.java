/*
 * Runs one FindDocuments round trip from a main method. A query with a patient id, the Approved
 * status and one class code goes through AdhocQueryRequestBuilder, and the request is written to
 * standard output as indented XML. AdhocQueryRequestParser then turns the same request object back
 * into a query, whose fields are printed.
 */
package dk.dortaren.documentsharing.example;

import dk.dortaren.documentsharing.core.metadata.model.CodedValue;
import dk.dortaren.documentsharing.core.metadata.model.CodedValueImpl;
import dk.dortaren.documentsharing.core.metadata.model.ValueWithAssigningAuthority;
import dk.dortaren.documentsharing.core.query.FindDocumentsQuery;
import dk.dortaren.documentsharing.core.query.FindDocumentsQueryImpl;
import dk.dortaren.documentsharing.xds.impl.AdhocQueryRequestBuilder;
import dk.dortaren.documentsharing.xds.impl.AdhocQueryRequestParser;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import oasis.names.tc.ebxml_regrep.xsd.query._3.AdhocQueryRequest;

/**
 * Builds a FindDocuments query, prints the AdhocQueryRequest made from it as XML, and prints the
 * query parsed back from that request.
 */
public class FindDocumentsExample {

    public static void main(String[] args) throws Exception {
        FindDocumentsQueryImpl query = new FindDocumentsQueryImpl();
        query.setPatientId(new ValueWithAssigningAuthority("1234567890", "1.2.208.176.1.2"));
        // A status is added because the patient id and at least one status are mandatory.
        query.addQueryForApproved();
        query.addClassCode(new CodedValueImpl("001", "1.2.208.184.100.9", "Klinisk rapport"));

        AdhocQueryRequest request = new AdhocQueryRequestBuilder().createRegistryStoredQueryFindDocumentsRequest(query);
        Marshaller marshaller = JAXBContext.newInstance(AdhocQueryRequest.class).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        marshaller.marshal(request, System.out);

        FindDocumentsQuery parsed = new AdhocQueryRequestParser().parseAsFindDocumentsQuery(request);
        // Prints the value and the authority separately, as the parser splits them, and the
        // statuses by enum name, here [Approved].
        System.out.println("Parsed back: patient " + parsed.getPatientId().getValue() + " of "
                + parsed.getPatientId().getAssigningAuthority() + ", statuses " + parsed.getStatuses());
        for (CodedValue classCode : parsed.getClassCodes()) {
            // Only the code and the code system are printed; the display name given at the start
            // is not shown.
            System.out.println("  class code " + classCode.getCode() + " in " + classCode.getCodeSystem());
        }
    }
}
