package LanlaTia;

// OData modification kinds.
public enum QueryType {
   /**
    * QueryRequest.getType maps INSERT, UPDATE and DELETE by name; UPSERT never comes from there.
    */
   INSERT,
   UPDATE,
   UPSERT,
   DELETE
}
