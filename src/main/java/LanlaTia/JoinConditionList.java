package LanlaTia;

import java.util.ArrayList;

// Join conditions that all hold (AND).
public class JoinConditionList extends ArrayList<JoinCondition> {
}
