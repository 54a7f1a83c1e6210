package LanlaTia;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

// A parsed $metadata document.
public class MetadataDocument {
   public final List<MetadataSchema> schemas = new ArrayList<>();
   public double version;

   public static MetadataDocument parse(String xml) throws ProviderException {
      MetadataDocument document = new MetadataDocument();
      try {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         // Namespace-aware, so the local-name lookup finds Schema in any namespace.
         factory.setNamespaceAware(true);
         // Rejects any document that has a DOCTYPE, so no entity declarations are processed.
         factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
         Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
         // A missing or unparsable Version gives 4.0.
         document.version = StringUtil.parseDouble(root.getAttribute("Version"), 4.0);
         NodeList schemas = root.getElementsByTagNameNS("*", "Schema");
         for (int i = 0; i < schemas.getLength(); i++) {
            document.schemas.add(new MetadataSchema((Element) schemas.item(i)));
         }
      } catch (Exception e) {
         // Any parse or schema error becomes a provider error that carries the parser's message.
         throw new ProviderException("Unrecognized response from the server: " + e.getMessage(), e);
      }
      return document;
   }
}
