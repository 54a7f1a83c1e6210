package LanlaTia;

// The clause of a SELECT an expression comes from.
public enum ClauseType {
    SelectListItem, Where, Join, GroupBy, OrderBy
}
