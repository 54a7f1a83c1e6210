package LanlaTia;

// The keys (and etag) of an entity.
public class EntityIdentity extends ParameterMap implements DataSource {
}
