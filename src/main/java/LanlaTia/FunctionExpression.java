/*
 * Evaluates a function call node. The Function is looked up from functionRef on first use and
 * cached, and each argument expression is evaluated into a reused array. The function is then
 * called with a per-instance FunctionContext that carries this expression's value range, which
 * resolveRange works out once and caches. For null-passthrough functions, both evaluate and
 * resolveRange use the result-set column that matches functionRef instead of the arguments.
 */
package LanlaTia;

import java.sql.Types;
import java.util.Iterator;
import java.util.List;

public class FunctionExpression extends ExpressionBase {
   
   /**
    * Sized once from argumentExprs and overwritten on each evaluate, so between calls it holds the
    * last values; resolveRange passes it to getResultType as it stands.
    */
   protected final Object[]                 arguments;
   private Function                         function;
   protected final FunctionReference        functionRef;
   private ValueRange                       cachedRange;
   private FunctionContext                  context;

   private final String                     functionName;
   private final List<Expression>           argumentExprs;


   public FunctionExpression(FunctionReference functionRef,
                             String functionName,
                             List<Expression> argumentExprs)
   {
      this.functionRef = functionRef;
      this.functionName = functionName;
      this.argumentExprs = argumentExprs;
      this.function = null;
      this.arguments = new Object[argumentExprs == null? 0 : argumentExprs.size()];
      this.context = null;
   }

   @Override
   public Object evaluate(EvaluationContext evalContext,
                          ValueContext valCtx) throws Exception
   {
      Function f = resolveFunction(evalContext);

      // The value is read from the current row at that column's position, and no argument is
      // evaluated; functionRef must be a QueryColumn here.
      if (f.isNullPassthrough())
      {
          TableDescriptor fnColumn = evalContext.findColumn((QueryColumn)this.functionRef);

          if (fnColumn == null)
              throw CoreException.create(ErrorCategory.SQL, "Unable to find the '{0}' column in the ResultSet.", new Object[] { this.functionRef.getDisplayName() });

          return valCtx.getValue(fnColumn.getPosition());
      }

      int[] argTypes = null;
      
      if (f instanceof SqlFunction)
         argTypes = ((SqlFunction)f).getArgumentTypes();

      for(int i = 0; i < arguments.length; i++)
      {
         Expression argExpr = argumentExprs.get(i);
         Object value = argExpr == null ? null : argExpr.evaluate(evalContext, valCtx);
         
         // if we are expecting date and we get a string, there is good chance
         // that the value needs to be converted to a date for further processing
         if (argTypes != null && i < argTypes.length && evalContext.isDateConversionEnabled() 
             && argExpr instanceof ConstantExpression && ((ConstantExpression)argExpr).resolveRange(evalContext).type == Types.VARCHAR)
         {
            // Only constant arguments are converted, and only where the declared type is
            // TIMESTAMP; arguments beyond the declared types pass unchanged.
            if (argTypes[i] == Types.TIMESTAMP && value instanceof String)
               value = evalContext.getConverter().toDateTime(value, null);
         }
         
         arguments[i] = value;               
      }

      FunctionContext ctx = getContext(evalContext);
      // The expression's range is exposed to the function while it is evaluated.
      ctx.setRange(resolveRange(evalContext));
      try
      {
         return f.evaluate(ctx, arguments);
      }
      finally
      {
          // Clearing the range in finally keeps it from lingering in the reused context, even when
          // the function throws.
          ctx.setRange(null);
      }
   }
   
   @Override
   public ValueRange resolveRange(EvaluationContext evalContext) throws Exception
   {
      // For result type -99, the value IsNullFunction declares, the range is tried from the
      // matching result-set column first. Next comes the first argument whose range type is not
      // -99, but only when the function derives its range from arguments. Any other result type,
      // or no match, falls back to the defaults for resultType.
      if (cachedRange == null)
      {
          ConnectionInfo connectionInfo = evalContext.getConnectionInfo();
          Function f = resolveFunction(evalContext);
          int resultType = f.getResultType(arguments);
          ValueRange defaultRange = null;
          if (-99 == resultType)
          {

              // First try to determine the range by function reference
              if (f.isNullPassthrough())
              {
                TableDescriptor desc = evalContext.findColumn((QueryColumn)this.functionRef);
                if (desc != null)
                  defaultRange = new ValueRange(desc.getType(), desc.getPrecision(), desc.getScale(), desc.getDisplaySize());
              }

              // if we still have not got the range, try evaluating arguments
              if (defaultRange == null && f.derivesRangeFromArguments() && argumentExprs != null)
              {
                  for (int i = 0; i < argumentExprs.size(); i++)
                  {
                      ValueRange range = argumentExprs.get(i) == null ? null : argumentExprs.get(i).resolveRange(evalContext);
                      if (range != null && -99 != range.type)
                      {
                          defaultRange = range;
                          break;
                      }
                  }
              }
          }

          // if we could not determine the range still, fall back to the default
          if (defaultRange == null)
          {
              int attributes[] = TypeUtil.getTypeAttributes(connectionInfo, resultType, null, null, null, false );
              // The three attributes fill the precision, scale and display-size positions, as in
              // the column-based ValueRange above.
              defaultRange = new ValueRange( resultType, attributes[0], attributes[1], attributes[2]);
          }
          
          cachedRange = defaultRange;
      }
      
      return cachedRange;
   }
   

   @Override
   public Function resolveFunction(EvaluationContext evalContext) throws Exception
   {
      if (function == null)
      {
        function = evalContext.findFunction(functionRef);
        if (function == null)
          throw CoreException.create(ErrorCategory.SQL, "The function '{0}' is not supported.", new Object[] { functionName });
      }
      return function;
   }

   /**
    * A non-deterministic function makes the call non-constant only once the function has been
    * resolved. Otherwise every argument must be non-null and constant, and a call with no
    * arguments counts as constant.
    */
   @Override
   public boolean isConstant() throws Exception
   {
      if ( function != null && ! function.isDeterministic() )
         return false;

      boolean isConstant = true;
      if (argumentExprs != null)
      {
         Iterator argIterator = argumentExprs.iterator();

         while( argIterator.hasNext() )
         {
            Expression argExpr = (Expression)argIterator.next();

            if ( argExpr == null || ! argExpr.isConstant() )
            {
               isConstant = false;
               break;
            }
         }
      }

      return isConstant;
   }

   protected int argCount()
   {
      return argumentExprs != null ? argumentExprs.size() : 0;
   }
   
   protected Expression getArgument( int i )
   {
      return argumentExprs.get(i);
   }
   
   protected FunctionContext getContext(EvaluationContext evalContext)
   {
      // Built on first use and reused for later calls; the connection info must be a
      // ConnectionSession.
      if (context == null)
          context = new DefaultFunctionContext((ConnectionSession) evalContext.getConnectionInfo());
      return context;
   }

}
