package LanlaTia;

// Named values of an entity.
public interface DataSource {
   String get(String name);
}
