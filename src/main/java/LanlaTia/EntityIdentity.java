package LanlaTia;

// The key values (and etag) that identify one entity of a table.
public class EntityIdentity extends ParameterMap implements DataSource {
}
