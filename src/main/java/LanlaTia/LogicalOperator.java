package LanlaTia;

/**
 * LogicalExpression stops Or at true and And at false.
 */
public enum LogicalOperator {
    And, Or
}
