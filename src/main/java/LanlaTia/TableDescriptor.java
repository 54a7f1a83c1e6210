package LanlaTia;

// A layout column: position and type.
public interface TableDescriptor {
    String getName();

    int getPosition();

    /**
     * A java.sql.Types code, the value TypeUtil and ValueConverter switch on.
     */
    int getType();

    int getPrecision();

    int getScale();

    int getDisplaySize();

    boolean isIdentity();
}
