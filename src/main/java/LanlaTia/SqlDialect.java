package LanlaTia;

import java.util.Comparator;

// How names and values of a statement compare.
public class SqlDialect {
    private final ValueComparer comparer;

    public SqlDialect() {
        this(Collation.NOCASE);
    }

    public SqlDialect(Collation collation) {
        this.comparer = new ValueComparer(collation);
    }

    public Comparator<ColumnKey> getKeyComparator() {
        // Keys sort by table id first, then by normalized name, so keys with the same table and
        // equal normalized names compare as equal.
        return Comparator.comparingInt(ColumnKey::getTableId).thenComparing(key -> StringUtil.normalize(key.getName()));
    }

    public ValueComparer getComparer() {
        return comparer;
    }
}
