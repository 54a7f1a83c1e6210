package LanlaTia;

// A select-list column that is a function call (such as COUNT(*)) rather than a column of the table.
public interface FunctionColumn extends QueryColumn {
}
