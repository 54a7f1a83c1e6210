package LanlaTia;

import java.util.ArrayList;

// Alternative lists of join conditions (OR).
public class JoinConditionGroups extends ArrayList<JoinConditionList> {
}
