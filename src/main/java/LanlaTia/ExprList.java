package LanlaTia;

import java.util.ArrayList;

// A select list or argument list.
public class ExprList<T> extends ArrayList<T> {
}
