/*
 * ISNULL, declared with exactly two arguments: returns the first argument unless it is null,
 * otherwise the second.
 */
package LanlaTia;

public class IsNullFunction
    extends SqlFunction
{
    private boolean nullPassthrough;

    public IsNullFunction()
    {
       this(false);
    }
    
    public IsNullFunction(boolean nullPassthrough)
    {
       super("ISNULL", -99, 2, 2);
       this.nullPassthrough = nullPassthrough;
    }

    @Override
    public Object evaluate(FunctionContext context, Object[] params) throws Exception
    {
        checkArguments(params); 

        Object v;
        if (params[0] == null)
            v = params[1];
        else
            v = params[0];

        // The range that FunctionExpression.evaluate sets converts the chosen value to its type
        // and scale; with no range the value is returned as is.
        ValueRange range = context.getRange();
        
        if (range != null)
        {
           v = TypeConverter.convert(v, range.type, range.scale, null);
        }
        
        return v;
    }
    
    @Override
    public boolean isNullPassthrough()
    {
        return nullPassthrough;
    }
}
