package LanlaTia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

// An operation's attributes, inputs and output rows.
public class RequestContext {
   /**
    * Names are stored lower-cased with Locale.ROOT, so lookups ignore case the same way in every
    * locale. A child context from execute shares this table.
    */
   private final Hashtable<String, Object> attributes;
   private final ParameterMap inputs;
   private final List<ParameterMap> rows = new ArrayList<>();
   private ParameterMap output = new ParameterMap();
   private RequestConfigurable command;

   public RequestContext(ConnectionSettings connection, QueryRequest query, ParameterMap inputs) {
      this(new Hashtable<>(), inputs);
      setAttribute("connection", connection);
      setAttribute("query", query);
   }

   private RequestContext(Hashtable<String, Object> attributes, ParameterMap inputs) {
      this.attributes = attributes;
      this.inputs = inputs == null ? new ParameterMap() : inputs;
   }

   public Object getAttribute(String name) { return attributes.get(name.toLowerCase(Locale.ROOT)); }

   public void setAttribute(String name, Object value) {
      // Hashtable takes no null values, so setting null removes the name instead.
      if (value == null) {
         attributes.remove(name.toLowerCase(Locale.ROOT));
      } else {
         attributes.put(name.toLowerCase(Locale.ROOT), value);
      }
   }

   public Object getObject(String name) { return getAttribute(name); }
   public ParameterMap getInputParameters() { return inputs; }
   public String getParameter(String name) { return inputs.get(name); }
   public String getString(String name) { return getParameter(name); }

   public ParameterMap createParameters() {
      return new ParameterMap();
   }

   public ParameterMap getOutput() { return output; }

   public void setOutputValue(String name, String value) {
      output.set(name, value);
   }

   public void setProperty(String name, String value) {
      setOutputValue(name, value);
   }

   /**
    * Only committed output reaches rows; values set after the last commit are dropped.
    */
   public void commitRow() {
      rows.add(output);
      output = new ParameterMap();
   }

   public void writeRow() {
      commitRow();
   }

   public List<ParameterMap> getRows() { return rows; }

   /**
    * Remembers the command so process can run it again with new inputs.
    */
   public void run(RequestConfigurable command) throws FunctionException {
      this.command = command;
      command.configure(this);
   }

   // Runs a command on a child context with params as inputs.
   public ParameterMap[] execute(RequestConfigurable command, ConnectionProperties params) throws ProviderException {
      RequestContext child = new RequestContext(attributes, (ParameterMap) params);
      try {
         child.run(command);
      } catch (ProviderException e) {
         throw e;
      } catch (FunctionException e) {
         throw new ProviderException(e.getMessage(), e);
      }
      return child.rows.toArray(new ParameterMap[0]);
   }

   /**
    * Throws when run has not been called yet.
    */
   public void process(ResultCollector collector, ParameterMap params) throws FunctionException {
      if (command == null) {
         throw ErrorFactory.create("There is no request to process.");
      }
      for (ParameterMap row : execute(command, params)) {
         collector.addRow(row);
      }
   }
}
