package LanlaTia;

// The kinds of modification an OData request makes.
public enum QueryType {
   INSERT,
   UPDATE,
   UPSERT,
   DELETE
}
