package LanlaTia;

// A select-list column that is a function call.
public interface FunctionColumn extends QueryColumn {
}
