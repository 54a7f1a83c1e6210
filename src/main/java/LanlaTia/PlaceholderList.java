package LanlaTia;

import java.util.Vector;

// The placeholders of a window function, one per partition.
public class PlaceholderList extends Vector<PlaceholderValue> {
}
