package LanlaTia;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.json.XML;

// OData URL literals, JSON and Atom bodies, and entity id literals.
public class PayloadFormatter {
   /**
    * Before OData 4.0, Int64 and Decimal values are written as JSON strings in bodies and carry an
    * L or M suffix in URLs; LITERALS holds the pre-4.0 form at index 0.
    */
   private static final List<String> QUOTED_NUMBERS = List.of("Edm.Int64", "Edm.Decimal");
   // URL literal per Edm type before and from OData 4.0.
   private static final Map<String, String[]> LITERALS = Map.of(
      "Edm.String", new String[] {"'%s'", "'%s'"},
      "Edm.Guid", new String[] {"guid'%s'", "%s"},
      "Edm.DateTime", new String[] {"datetime'%s'", "datetime'%s'"},
      "Edm.DateTimeOffset", new String[] {"datetimeoffset'%s'", "%s"},
      "Edm.Time", new String[] {"time'%s'", "%s"},
      "Edm.Binary", new String[] {"binary'%s'", "binary'%s'"},
      "Edm.Int64", new String[] {"%sL", "%s"},
      "Edm.Decimal", new String[] {"%sM", "%s"});

   public static boolean isBatchEnabled(ConnectionSettings settings) {
      // A null settings object or a BatchSize of 0 or less turns batching off.
      return settings != null && settings.getInt("BatchSize", 0) > 0;
   }

   // Unlisted columns are allowed on open types.
   public static boolean supportsLinkSpec(ConnectionSettings settings, EntityTable table, TableReference reference, ColumnSet columns) {
      // Decided by the table's other:opentype attribute alone, with false as the default.
      return StringUtil.parseBoolean(table.getAttribute("other:opentype"), false);
   }

   // The qualified enum or complex type name; "" for Edm types.
   public static String getQualifiedType(ColumnValue column, NamingStyle style) {
      String type = column.dataType;
      // Edm primitives and collections have no qualified name.
      if (StringUtil.isEmpty(type) || type.startsWith("Edm.") || type.contains("Collection(")) {
         return "";
      }
      String namespace = column.attributes.get("other:schemanamespace");
      // The namespace is prefixed only under USE_PREFIX and only when the type is not already
      // qualified: "Color" in "NS" gives "NS.Color", and "NS.Color" stays as it is.
      return style == NamingStyle.USE_PREFIX && !StringUtil.isEmpty(namespace) && !type.startsWith(namespace + ".") ? namespace + "." + type : type;
   }

   public static String getColumnQualifiedType(ColumnInfo column, NamingStyle style) {
      return getQualifiedType(new ColumnValue(column), style);
   }

   public static String formatLiteral(String dataType, String value, double version, String qualifiedType, boolean urlEncode) {
      // A URL literal is never a body value and never gets reformatted dates.
      return formatValue(dataType, value, version, qualifiedType, false, null, null, null, null, urlEncode);
   }

   // A URL literal, or a JSON value for a body; dates in the given formats.
   public static String formatValue(String dataType, String value, double version, String qualifiedType, boolean forPayload, String dateFormat,
         String dateTimeFormat, String dateTimeOffsetFormat, String timeZone, boolean urlEncode) {
      // A null value gives the bare token null, both in URLs and in JSON.
      if (value == null) {
         return "null";
      }
      // An untyped value is treated as a string.
      String type = StringUtil.coalesce(dataType, "Edm.String");
      String text = formatDate(type, value, dateFormat, dateTimeFormat, dateTimeOffsetFormat, timeZone);
      boolean v4 = version >= 4.0;
      if (forPayload) {
         if (type.equals("Edm.Boolean")) {
            // In a body, a Boolean is always written as true or false, and unreadable text gives
            // false.
            return String.valueOf(StringUtil.parseBoolean(text, false));
         }
         // A value is a bare JSON number only when it parses as a number and has a numeric Edm
         // type. Int64 and Decimal also need version 4.0 or later: Int64 "5" gives "5" quoted at
         // 3.0 and 5 at 4.0.
         boolean number = JSONObject.stringToValue(text) instanceof Number && type.matches("Edm\\.(S?Byte|Int16|Int32|Int64|Decimal|Double|Single)")
            && (v4 || !QUOTED_NUMBERS.contains(type));
         // Collection text that starts with "[" is passed through as a JSON array; everything else
         // is quoted.
         return number || type.contains("Collection(") && text.startsWith("[") ? text : JSONObject.quote(text);
      }
      String[] forms = LITERALS.get(type);
      // Single quotes in strings are doubled, so O'Neil becomes 'O''Neil'. Edm types without a
      // listed form stay bare, and other types get a prefix, as in NS.Color'Red'.
      String literal = forms != null ? forms[v4 ? 1 : 0].replace("%s", type.equals("Edm.String") ? text.replace("'", "''") : text)
         : type.startsWith("Edm.") ? text : StringUtil.coalesce(qualifiedType, type) + "'" + text + "'";
      // Encoding covers the whole literal, including prefix, quotes and suffix.
      return urlEncode ? StringUtil.urlEncode(literal) : literal;
   }

   private static String formatDate(String type, String value, String dateFormat, String dateTimeFormat, String dateTimeOffsetFormat, String timeZone) {
      // Date and DateTime use the local formats; DateTimeOffset has its own format.
      String local = type.equals("Edm.Date") ? dateFormat : type.equals("Edm.DateTime") ? dateTimeFormat : null;
      try {
         if (!StringUtil.isEmpty(local)) {
            return DateTimeValue.parseLocal(value, false).formatAs(local, false);
         } else if (type.equals("Edm.DateTimeOffset") && !StringUtil.isEmpty(dateTimeOffsetFormat)) {
            // With a time zone set, the value is read in that zone.
            DateTimeValue parsed = StringUtil.isEmpty(timeZone) ? DateTimeValue.parse(value, true) : DateTimeValue.parseInZone(value, timeZone);
            return parsed.formatAs(dateTimeOffsetFormat, true);
         }
      } catch (DateTimeParseException e) {
         // not a date: kept as it is
      }
      // Returned unchanged when no format applies or the value does not parse as a date.
      return value;
   }

   // A key literal's value without prefix, quotes or suffix.
   public static String parseValue(String dataType, String literal, double version, String qualifiedType) {
      // The literal null gives a Java null.
      if (literal == null || literal.equals("null")) {
         return null;
      }
      // URLDecoder turns '+' into a space, so '+' is escaped to %2B first to keep it. Text is
      // decoded only when it contains '%'.
      String text = literal.indexOf('%') > -1 ? URLDecoder.decode(literal.replace("+", "%2B"), StandardCharsets.UTF_8) : literal;
      int quote = text.indexOf('\'');
      // Takes the text between the first quote and the final quote, with doubled quotes undone:
      // guid'ab' gives ab, 'O''Neil' gives O'Neil. A lone "'" is returned as it is.
      if (quote > -1 && text.length() > quote + 1 && text.endsWith("'")) {
         return text.substring(quote + 1, text.length() - 1).replace("''", "'");
      }
      // The Int64 and Decimal suffixes are dropped: 5L gives 5, 1.5M gives 1.5.
      if (QUOTED_NUMBERS.contains(dataType) && text.matches(".*\\d[LlMm]")) {
         return text.substring(0, text.length() - 1);
      }
      return text;
   }

   // Key parts of an entity id: Orders(Id=1,B='x') -> Id=1, B='x'.
   public static String[] parseKeyValues(String id) {
      List<String> parts = new ArrayList<>();
      // An id without a closing parenthesis has no key parts.
      if (id == null || !id.endsWith(")")) {
         return new String[0];
      }
      boolean quoted = false;
      int end = id.length() - 1;
      int start = end;
      // Scans back from the closing parenthesis to the first '(' outside quotes, so B='a(b' does
      // not stop the scan.
      while (--start >= 0 && (quoted || id.charAt(start) != '(')) {
         if (id.charAt(start) == '\'') {
            quoted = !quoted;
         }
      }
      // With no '(' found, start is -1 and the whole id is split.
      int from = start + 1;
      for (int i = from; i <= end; i++) {
         char c = id.charAt(i);
         if (c == '\'') {
            quoted = !quoted;
         } else if (!quoted && (c == ',' || i == end)) {
            // A comma outside quotes, or the closing parenthesis, ends a part. Orders() gives one
            // empty part.
            parts.add(id.substring(from, i).trim());
            from = i + 1;
         }
      }
      return parts.toArray(new String[0]);
   }

   public static String buildJsonBody(String prefix, String links, String suffix, String namespace, String entityName, Hashtable<String, ColumnValue> columns,
         double version, BodyFormat format, boolean excludeType, String indent, boolean sorted) {
      List<String> lines = new ArrayList<>();
      if (!excludeType && !StringUtil.isEmpty(entityName)) {
         // The type annotation comes first; it is left out when excludeType is set or there is no
         // entity name.
         lines.add(indent + "  " + JSONObject.quote(format.typeKey) + ": " + JSONObject.quote(format.typePrefix + qualify(namespace, entityName)));
      }
      lines.addAll(jsonProperties(columns, version, format, indent + "  ", sorted));
      if (!StringUtil.isEmpty(links)) {
         // Links text is inserted verbatim after the properties.
         lines.add(links);
      }
      return prefix + indent + "{\r\n" + String.join(",\r\n", lines) + "\r\n" + indent + "}" + suffix;
   }

   private static List<String> jsonProperties(Hashtable<String, ColumnValue> columns, double version, BodyFormat format, String indent, boolean sorted) {
      List<String> lines = new ArrayList<>();
      for (String key : names(columns, sorted)) {
         ColumnValue column = columns.get(key);
         // Children become a nested object indented one level deeper; leaves are body values that
         // are never URL-encoded.
         String value = column.children != null
            ? "{\r\n" + String.join(",\r\n", jsonProperties(column.children, version, format, indent + "  ", sorted)) + "\r\n" + indent + "}"
            : formatValue(column.dataType, column.value, version, "", true, format.dateFormat, format.dateTimeFormat, format.dateTimeOffsetFormat, format.timeZone, false);
         // internalName, when set, wins over name as the JSON key.
         lines.add(indent + JSONObject.quote(StringUtil.coalesce(column.internalName, column.name)) + ": " + value);
      }
      return lines;
   }

   public static String buildAtomBody(String prefix, String links, String suffix, String namespace, String entityName, Hashtable<String, ColumnValue> columns,
         double version, BodyFormat format, String indent, boolean sorted) {
      StringBuilder xml = new StringBuilder(prefix);
      xml.append(indent).append("<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:d=\"").append(format.dataNamespace)
         .append("\" xmlns:m=\"").append(format.metadataNamespace).append("\">\r\n");
      if (!StringUtil.isEmpty(entityName)) {
         xml.append(indent).append("  <category term=\"").append(format.typePrefix).append(qualify(namespace, entityName))
            .append("\" scheme=\"").append(format.scheme).append("\" />\r\n");
      }
      if (!StringUtil.isEmpty(links)) {
         // CRLF is added only when the links text does not already end in a newline.
         xml.append(links).append(links.endsWith("\n") ? "" : "\r\n");
      }
      xml.append(indent).append("  <content type=\"application/xml\">\r\n").append(indent).append("    <m:properties>\r\n");
      atomProperties(xml, columns, format, indent + "      ", sorted);
      xml.append(indent).append("    </m:properties>\r\n").append(indent).append("  </content>\r\n").append(indent).append("</entry>").append(suffix);
      return xml.toString();
   }

   private static void atomProperties(StringBuilder xml, Hashtable<String, ColumnValue> columns, BodyFormat format, String indent, boolean sorted) {
      for (String key : names(columns, sorted)) {
         ColumnValue column = columns.get(key);
         String name = "d:" + StringUtil.coalesce(column.internalName, column.name);
         // m:type is left out for strings and for untyped columns.
         String type = StringUtil.isEmpty(column.dataType) || column.dataType.equals("Edm.String") ? "" : " m:type=\"" + column.dataType + "\"";
         if (column.children != null) {
            xml.append(indent).append('<').append(name).append(type).append(">\r\n");
            atomProperties(xml, column.children, format, indent + "  ", sorted);
            xml.append(indent).append("</").append(name).append(">\r\n");
         } else if (column.value == null) {
            // Null values carry m:null and no m:type.
            xml.append(indent).append('<').append(name).append(" m:null=\"true\" />\r\n");
         } else {
            String text = formatDate(StringUtil.coalesce(column.dataType, ""), column.value, format.dateFormat, format.dateTimeFormat, format.dateTimeOffsetFormat, format.timeZone);
            // Escaped after date formatting, so formatted text is escaped too.
            xml.append(indent).append('<').append(name).append(type).append('>').append(XML.escape(text)).append("</").append(name).append(">\r\n");
         }
      }
   }

   private static List<String> names(Hashtable<String, ColumnValue> columns, boolean sorted) {
      List<String> names = new ArrayList<>(columns.keySet());
      if (sorted) {
         // Sorting gives a fixed property order; without it the order follows the Hashtable keys.
         Collections.sort(names);
      }
      return names;
   }

   private static String qualify(String namespace, String name) {
      return StringUtil.isEmpty(namespace) ? name : namespace + "." + name;
   }
}
