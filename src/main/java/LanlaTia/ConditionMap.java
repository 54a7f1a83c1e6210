/*
 * Holds one KeyCondition per ColumnKey, sorted by the dialect's key comparator, beside a Hashtable
 * that records the connective each key was stored with. intersect, union and simplify each build a
 * new map from the per-key results of the matching KeyCondition operation and skip keys whose
 * result is null. When no key survives they return null rather than an empty map. rebaseTable and
 * removeUnresolved change this map in place. Keys stored without a connective read as AND.
 */
package LanlaTia;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Conditions keyed by column, each kept with its connective.
 **/
class ConditionMap
   extends TreeMap<ColumnKey,KeyCondition>
{
    enum Connective {AND, OR, MIXED, NULL};
    
    private final SqlDialect               dialect;
    private final Hashtable<ColumnKey, Connective> connectives;
    
    public ConditionMap(ColumnKey key,
                        KeyCondition condition,
                        SqlDialect dialect)
    {
        this(key, condition, dialect, Connective.AND);
    }
    
    public ConditionMap(ColumnKey key,
                        KeyCondition condition,
                        SqlDialect dialect,
                        Connective connective )
    {
        // Because the tree is ordered by the dialect's comparator, key lookups in it follow that
        // comparator rather than equals.
        super(dialect.getKeyComparator());
        this.dialect = dialect;
        connectives = new Hashtable<ColumnKey, Connective>();
        putCondition(key, condition, connective);
    }

    /**
     * Connectives are read in key order. Leading NULLs are skipped and the first other value sets
     * the answer; any MIXED, or any later different value with NULL included, returns MIXED.
     * Example: AND, AND, OR gives MIXED, while an empty or all-NULL map gives AND.
     */
    public Connective getConnective()
    {
        Connective con = Connective.NULL;
        
        for (ColumnKey key : this.keySet())
        {
            Connective k = this.connectiveOf(key);
            if (k == Connective.MIXED)
                return Connective.MIXED;
            else if (con == Connective.NULL)
                con = k;
            else if (con != k)
                return Connective.MIXED;
        }
        return con == Connective.NULL ? ConditionMap.Connective.AND : con;
    }

    private Connective connectiveOf(ColumnKey key)
    {
        return connectiveOf(key, Connective.AND);
    }
    
    /**
     * Keys that have no entry in the connective table report the given default.
     */
    private Connective connectiveOf(ColumnKey key, Connective defaultConnective)
    {
        return connectives.containsKey(key) ? connectives.get(key) : defaultConnective;
    }
    
    /**
     * Writes the condition and its connective together so both tables hold the same keys; an
     * existing key has both replaced.
     */
    private void putCondition(ColumnKey key, KeyCondition condition, Connective connective)
    {
        put(key, condition);
        connectives.put(key, connective);
    }
    
    /**
     * NULL is the identity, equal connectives are kept, and any other pair becomes MIXED. For
     * example, AND with OR gives MIXED and NULL with OR gives OR.
     */
    private Connective combineConnectives(Connective left, Connective right)
    {
        if (left == Connective.NULL)
            return right;
        else if (right == Connective.NULL)
            return left;
        else
            return left == right ? left : Connective.MIXED;
    }
    
    /**
     * The optimizer mode must be ValuePropagation or Optimized, and that may be null. A key held
     * by one side only has its condition intersected with null.
     */
    public ConditionMap intersect( ConditionMap that,
                                   OptimizerMode  optimizerMode,
                                   StatementContext stmtCtx ) throws Exception
    {
       Debug.assertTrue(optimizerMode == OptimizerMode.ValuePropagation ||
                      optimizerMode == OptimizerMode.Optimized);

       ConditionMap result = null;
       
       for(ColumnKey key : this.keySet())
       {
          KeyCondition cond = this.get(key);
          
          if (that != null && that.containsKey(key))
          {
             cond = cond.intersect(that.get(key), optimizerMode, stmtCtx, dialect);
          }
          else
          {
             cond = cond.intersect(null, optimizerMode, stmtCtx, dialect);
          }
          if (cond != null)
          {
              Connective connective;
              if (that == null)
                  connective = connectiveOf(key);
              else
              {
                  Connective thisConnective = this.connectiveOf(key);
                  // A key missing from that falls back to this side's connective, and combining a
                  // connective with itself returns it, so such keys keep their own connective.
                  // Shared keys whose connectives differ become MIXED.
                  connective = this.combineConnectives(thisConnective,  that.connectiveOf(key, thisConnective));
              }
              if (result == null)
                  result = new ConditionMap(key, cond, dialect, connective);
             else
                 result.putCondition(key, cond, connective);
          }
       }

       if ( that != null )
       {
          // Keys already handled in the first loop are skipped. Keys only in that are intersected
          // with null and keep that's connective.
          for(ColumnKey key : that.keySet())
          {
             if (containsKey(key))
               continue;
             
             KeyCondition cond = that.get(key);
             cond = cond.intersect(null, optimizerMode, stmtCtx, dialect);
             if ( cond != null )
             {
                 Connective connective = that.connectiveOf(key);
                 if (result == null)
                     result = new ConditionMap(key, cond, dialect, connective);
                 else
                     result.putCondition(key, cond,  connective);                
             }
          }
       }
       return result;
    }

    public ConditionMap union( ConditionMap that,
                               OptimizerMode  optimizerMode,
                               StatementContext stmtCtx ) throws Exception
    {
      Debug.assertTrue(optimizerMode == OptimizerMode.ValuePropagation || 
                     optimizerMode == OptimizerMode.Optimized);
       
       ConditionMap result = null;
       
       for(ColumnKey key : this.keySet())
       {
          KeyCondition cond = this.get(key);
          
          if (that != null && that.containsKey(key))
          {
             cond = cond.union(that.get(key), optimizerMode, stmtCtx, dialect );
          }
          else
          {
              cond = cond.union(null, optimizerMode, stmtCtx, dialect);
          }
          
          if (cond == null)
              continue;
          
          Connective connective;
          if (that != null && that.containsKey(key))
          {
             Connective left = this.connectiveOf(key);
             Connective right = that.connectiveOf(key);
             // The pair is combined first and the result is then combined with AND. So the outcome
             // is AND only when both sides are AND or NULL; AND with OR, or OR with OR, gives
             // MIXED.
             connective = this.combineConnectives(Connective.AND, this.combineConnectives(left, right));
          }
          else
          {
              // A one-sided key stays OR if its connective is OR or NULL and becomes MIXED
              // otherwise, so keys with no recorded connective, which read as AND, end up MIXED.
              connective = this.combineConnectives(Connective.OR, connectiveOf(key));
          }
          
          if (result == null)
              result = new ConditionMap(key, cond, dialect, connective );
          else
              result.putCondition(key, cond, connective );              
       }

       if ( that != null )
       {
          for(ColumnKey key : that.keySet())
          {
             if (containsKey(key))
               continue;
             
             KeyCondition cond = that.get(key);
             Connective connective = this.combineConnectives(Connective.OR, that.connectiveOf(key));
             
             cond = cond.union(null, optimizerMode, stmtCtx, dialect);
             if (cond == null)
                 continue;
             
             if (result == null)
                 result = new ConditionMap(key, cond, dialect, connective);
             else
                 result.putCondition(key, cond, connective);    
          }
       }
       return result;
    }

    /**
     * Each simplified condition keeps its original connective; keys whose simplified condition is
     * null are dropped.
     */
    public ConditionMap simplify(OptimizerMode optimizerMode, StatementContext stmtCtx )
                throws Exception
    {        
        ConditionMap result = null;
        
        for(ColumnKey key : this.keySet())
        {
           KeyCondition cond = this.get(key);
           
           cond = cond.simplify(optimizerMode, stmtCtx, dialect );
           if (cond != null)
           {
              Connective con = this.connectiveOf(key);
              if (result == null)
                  result = new ConditionMap(key, cond, dialect, con);
              else
                  result.putCondition(key, cond, con);                
           }
        }
        return result;
    }

    /**
     * Shifts by gap, in place, every ColumnKey that refers to tableRef: the key each condition
     * reports and the key of every operand in its terms.
     */
    public void rebaseTable(TableReference tableRef, int gap)
       throws Exception
    {
       for(KeyCondition cond : this.values())
       {
          ColumnKey key = cond.getKey();
          
          if (Identifiers.matches(key.getTableId(), tableRef.getId()))
             key.rebase(gap);

          for (Iterator it = cond.iterator(); it.hasNext(); )
          {
              ConditionTerm next = (ConditionTerm)it.next();
             for (TermOperand ri : next )
             {
               key = ri.getKey();
               if (Identifiers.matches(key.getTableId(), tableRef.getId()))
                 key.rebase(gap);
             }
        }
      }
    }
          
    /**
     * Drops each key whose condition is non-empty but resolves to null under optMode; empty
     * conditions are kept. Returns null when every key is unresolved, and an empty map returns
     * itself.
     */
    public ConditionMap removeUnresolved(OptimizerMode optMode)
    {
       List<ColumnKey> unresolvedKeys = null;
       
       for(ColumnKey key : this.keySet())
       {
          KeyCondition cond = this.get(key);
          if (cond.size() > 0 && cond.resolve(optMode) == null)
          {
              if (unresolvedKeys == null)
                  unresolvedKeys = new ArrayList<ColumnKey>();
              unresolvedKeys.add(key);
          }
       }
       if (unresolvedKeys == null)
           return this;
       else if (unresolvedKeys.size() == this.size())
           return null;
       else
       {
           // Removal waits until the scan is over, because removing during the keySet loop would
           // break the iteration.
           for(ColumnKey key : unresolvedKeys)
             this.remove(key);
           
           return this;
       }
    }

    public SqlDialect getDialect()
    {
        return dialect;
    }    
}
