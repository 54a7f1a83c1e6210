package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// What a provider asks the service for.
public class QueryPlan {
   public final QueryStatement statement;
   public final String pagingMode;
   /**
    * select and filter start empty; criteria and split stay null until a provider sets them.
    */
   public final List<String> select = new ArrayList<>();
   public final List<String> filter = new ArrayList<>();
   public Criteria criteria;
   public String split;

   public QueryPlan(QueryStatement statement, String pagingMode) {
      this.statement = statement;
      this.pagingMode = pagingMode;
   }

   // The EQUAL/IN conditions that hold on every row of a WHERE, by column name.
   public static class Criteria {
      private final ConditionMap conditions;

      public Criteria(ConditionMap conditions) { this.conditions = conditions; }

      // KeyCondition.mapWhere of each AND-ed part whose conditions all hold on every row, intersected and simplified.
      public static Criteria of(Expression where) throws FunctionException {
         // A null WHERE gives criteria with no conditions. Any failure, checked or not, comes out
         // through ErrorFactory.wrap.
         ConditionMap all = null;
         try {
            StatementContext context = new StatementContext(new QueryContext());
            for (Expression part : where == null ? List.<Expression>of() : new WhereClause(where).getConjuncts()) {
               ConditionMap map = KeyCondition.mapWhere(part, context.getQueryContext().getDialect(), context);
               // Parts with no map, or joined by OR, are skipped, since they say nothing that
               // holds on every row.
               if (map != null && map.getConnective() == ConditionMap.Connective.AND) {
                  all = map.intersect(all, OptimizerMode.Optimized, context);
               }
            }
            return new Criteria(all == null ? null : all.removeUnresolved(OptimizerMode.Optimized));
         } catch (Exception e) {
            throw ErrorFactory.wrap(e);
         }
      }

      public boolean contains(String column) { return get(column) != null; }

      // The one value the column has on every row, or null.
      public String single(String column) {
         KeyCondition condition = get(column);
         // x = 'a' gives "a"; x IN ('a','b') has two values and gives null.
         return condition == null || condition.getValues().size() != 1 ? null : condition.getValues().get(0);
      }

      /**
       * Keys are built with 0 as the first ColumnKey part. With no conditions, every column is
       * absent.
       */
      public KeyCondition get(String column) { return conditions == null ? null : conditions.get(new ColumnKey(0, column)); }
      public Iterable<KeyCondition> values() { return conditions == null ? List.of() : conditions.values(); }
   }
}
