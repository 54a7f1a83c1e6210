package LanlaTia;

import java.util.ArrayList;

// The expressions of a select list or a function's arguments.
public class ExprList<T> extends ArrayList<T> {
}
