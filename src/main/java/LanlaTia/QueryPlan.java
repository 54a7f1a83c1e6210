package LanlaTia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

// What a provider asks the service for.
public class QueryPlan {
   public final QueryStatement statement;
   public final String pagingMode;
   public final List<String> select = new ArrayList<>();
   public final List<String> filter = new ArrayList<>();
   public final Criteria criteria = new Criteria();

   public QueryPlan(QueryStatement statement, String pagingMode) {
      this.statement = statement;
      this.pagingMode = pagingMode;
   }

   // A key column's EQUAL or IN values.
   public static class Condition {
      private final ComparisonOperator operator;
      private final List<String> values;
      private final int maxValues;

      public Condition(ComparisonOperator operator, List<String> values, int maxValues) {
         this.operator = operator;
         this.values = values;
         this.maxValues = maxValues;
      }

      public boolean isSplit() {
         return operator == ComparisonOperator.IN && values.size() > maxValues;
      }

      public ComparisonOperator getOperator() { return operator; }
      public Object getValue() { return values.get(0); }
      public List<String> getValues() { return values; }
   }

   public static class Criteria {
      private final Hashtable<String, Condition> conditions = new Hashtable<>();

      public boolean contains(String column) { return conditions.containsKey(column.toLowerCase()); }
      public Condition get(String column) { return conditions.get(column.toLowerCase()); }

      public void put(String column, Condition condition) {
         conditions.put(column.toLowerCase(), condition);
      }

      public Iterable<String> names() { return conditions.keySet(); }
   }
}
