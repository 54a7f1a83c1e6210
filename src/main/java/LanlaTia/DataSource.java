package LanlaTia;

// Named values of one entity, such as its keys or the criteria of a query.
public interface DataSource {
   String get(String name);
}
