package LanlaTia;

// The properties a provider builds for its requests (url, version, OAuth endpoints, ...).
public class PropertyBag extends ParameterMap {
}
