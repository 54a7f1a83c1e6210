package LanlaTia;

// The java.sql.Types code of an expression's value.
public final class DataType {
    public final int sqlType;

    public DataType(int sqlType) { this.sqlType = sqlType; }
}
