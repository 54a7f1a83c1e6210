package LanlaTia;

import java.util.LinkedHashMap;

// The join conditions of each joined column, and the comparer the join compares with.
public class JoinMap extends LinkedHashMap<JoinTable, JoinConditionGroups> {
    /**
     * One comparer for every condition in the map. JoinTable defines no equals, so keys match by
     * identity.
     */
    private final ValueComparer comparer;

    public JoinMap(ValueComparer comparer) {
        this.comparer = comparer;
    }

    public ValueComparer getComparer() {
        return comparer;
    }
}
