package LanlaTia;

// The SELECT clause of an expression.
public enum ClauseType {
    /**
     * SelectListItem stands for an expression in the select list itself.
     */
    SelectListItem, Where, Join, GroupBy, OrderBy
}
