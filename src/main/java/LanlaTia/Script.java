package LanlaTia;

import java.io.StringReader;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

// A table (.rsd) or procedure (.rsb) script.
public class Script {
   public interface Operations {
      List<ParameterMap> call(String op, ParameterMap inputs) throws FunctionException;
   }

   private final Element root;
   private final Element info;

   public Script(String text) throws FunctionException {
      try {
         DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
         // Refuses any DOCTYPE, so no entities are declared or expanded. A parser without this
         // feature throws here and is reported as a read failure.
         factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
         root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
      } catch (Exception e) {
         throw ErrorFactory.create(ErrorCategory.CORE, "The script could not be read: {0}", StringUtil.getMessage(e));
      }
      // A script without an info element is rejected at construction; only the first info element
      // is used.
      info = children(root, "info").stream().findFirst().orElseThrow(() -> ErrorFactory.create("The script has no info."));
   }

   private static String localName(Node node) {
      String name = node.getNodeName();
      // Drops any namespace prefix, so "rsb:set" gives "set"; with no colon, indexOf is -1 and the
      // whole name is kept.
      return name.substring(name.indexOf(':') + 1);
   }

   private static List<Element> children(Element parent, String name) {
      List<Element> list = new ArrayList<>();
      for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
         // A null name takes every child element; text and comment nodes are always skipped.
         if (n instanceof Element && (name == null || localName(n).equals(name))) {
            list.add((Element) n);
         }
      }
      return list;
   }

   private static String attr(Element e, String name) {
      // Tells an absent attribute from an empty one, which getAttribute alone would return as the
      // same empty string.
      return e.hasAttribute(name) ? e.getAttribute(name) : null;
   }

   public String getTitle() {
      return attr(info, "title");
   }

   public String getDescription() {
      return StringUtil.coalesce(attr(info, "description"), "");
   }

   public boolean isHidden() {
      // A missing attribute means the script is not hidden.
      return StringUtil.parseBoolean(attr(info, "other:ishidden"), false);
   }

   public ColumnInfo[] getColumns() { return items("attr"); }
   public ColumnInfo[] getInputs() { return items("input"); }
   public ColumnInfo[] getOutputs() { return items("output"); }

   private ColumnInfo[] items(String kind) {
      List<ColumnInfo> list = new ArrayList<>();
      for (Element e : children(info, kind)) {
         // A trailing # is dropped, so "tags#" gives "tags"; a "*" entry yields no column.
         String name = StringUtil.trimTrailing(e.getAttribute("name"), '#');
         if (!name.equals("*")) {
            String size = attr(e, "columnsize");
            // A missing columnsize means 0, and a non-numeric one throws NumberFormatException.
            ColumnInfo column = new ColumnInfo(name, sqlType(attr(e, "xs:type")), size == null ? 0 : Integer.parseInt(size));
            column.setTable(getTitle());
            column.setKey(StringUtil.parseBoolean(attr(e, "key"), false));
            NamedNodeMap attributes = e.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
               // Every XML attribute is copied as is, including name with its #.
               column.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
            }
            // description wins over desc; it is set after the copy so that it replaces the raw
            // attribute.
            column.setAttribute("description", StringUtil.coalesce(attr(e, "description"), attr(e, "desc")));
            list.add(column);
         }
      }
      return list.toArray(new ColumnInfo[0]);
   }

   private static int sqlType(String type) {
      // A missing xs:type means string; names match ignoring case, and unknown names fall back to
      // VARCHAR.
      switch (type == null ? "string" : type.toLowerCase()) {
         case "datetime": return Types.TIMESTAMP;
         case "date": return Types.DATE;
         case "long": return Types.BIGINT;
         case "int": case "integer": return Types.INTEGER;
         case "boolean": case "bool": return Types.BOOLEAN;
         case "double": return Types.DOUBLE;
         case "decimal": return Types.DECIMAL;
         default: return Types.VARCHAR;
      }
   }

   /**
    * Changes inputs in place, because defaults and set steps are written into it.
    */
   public List<ParameterMap> run(String method, ParameterMap inputs, Operations ops) throws FunctionException {
      for (ColumnInfo input : getInputs()) {
         // An empty input takes its default first; required is checked only when there is no
         // default.
         if (StringUtil.isEmpty(inputs.get(input.getName()))) {
            if (input.getAttribute("default") != null) {
               inputs.set(input.getName(), input.getAttribute("default"));
            } else if (StringUtil.parseBoolean(input.getAttribute("required"), false)) {
               throw ErrorFactory.create(ErrorCategory.SQL, "{0} is required.", input.getName());
            }
         }
      }
      List<Element> methods = children(root, "script");
      // With no script elements any method runs; otherwise one script element must name the
      // method, ignoring case.
      if (!methods.isEmpty() && methods.stream().noneMatch(m -> method.equalsIgnoreCase(m.getAttribute("method")))) {
         throw ErrorFactory.create(ErrorCategory.SQL, "[{0}] does not support {1} requests.", StringUtil.coalesce(inputs.get("Table"), getTitle()), method);
      }
      List<ParameterMap> out = new ArrayList<>();
      // The top-level item is the inputs map itself, so a bare push outside any call outputs the
      // inputs.
      runSteps(root, method, inputs, inputs, ops, out);
      return out;
   }

   private void runSteps(Element parent, String method, ParameterMap inputs, ParameterMap item, Operations ops, List<ParameterMap> out) throws FunctionException {
      for (Element step : children(parent, null)) {
         String op = attr(step, "op");
         switch (localName(step)) {
            case "info":
               break;
            case "script":
               // Only blocks for the requested method run; blocks for other methods are skipped
               // silently.
               if (method.equalsIgnoreCase(step.getAttribute("method"))) {
                  runSteps(step, method, inputs, item, ops, out);
               }
               break;
            case "set":
               String name = step.getAttribute("attr");
               // An "_input." prefix (7 characters) is stripped, so "_input.rows" sets "rows";
               // later steps see the change because inputs is shared.
               inputs.set(name.startsWith("_input.") ? name.substring(7) : name, step.getAttribute("value"));
               break;
            case "call":
               // Nested steps run once per returned row, with that row as the current item; an
               // empty result skips them.
               for (ParameterMap row : ops.call(op, inputs)) {
                  runSteps(step, method, inputs, row, ops, out);
               }
               break;
            case "push":
               // With an op, that op's rows are output; without one, the current item is output.
               if (op != null) {
                  out.addAll(ops.call(op, inputs));
               } else {
                  out.add(item);
               }
               break;
            default:
               // Any other element stops the whole run.
               throw ErrorFactory.create(ErrorCategory.CORE, "The script keyword {0} is not supported.", step.getNodeName());
         }
      }
   }
}
