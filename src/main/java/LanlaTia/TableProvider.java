package LanlaTia;

// Describes one column of a table to the engine.
public interface TableProvider {
    boolean isReadOnly();

    Object getValue(ValueContext context, int targetType) throws Exception;

    String resolveName(ValueContext context) throws Exception;

    TableDescriptor getDescriptor() throws Exception;
}
