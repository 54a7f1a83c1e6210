package LanlaTia;

// Describes a table column to the engine.
public interface TableProvider {
    boolean isReadOnly();

    /**
     * Reads this column from the row given by context. targetType is the requested SQL type code.
     */
    Object getValue(ValueContext context, int targetType) throws Exception;

    String resolveName(ValueContext context) throws Exception;

    TableDescriptor getDescriptor() throws Exception;
}
