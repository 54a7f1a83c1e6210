package LanlaTia;

/**
 * Builds a ValueObject from a source under the given options. Any exception may propagate.
 */
public interface ObjectCreator {
    ValueObject create(ValueContext context, ObjectSource source, ObjectOptions options) throws Exception;
}
