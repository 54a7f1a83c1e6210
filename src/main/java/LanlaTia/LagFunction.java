/*
 * Feeds each row's value, along with the offset and default taken from the call's arguments, into
 * a LagPlaceholder that applies the lag. init reads those arguments once, or again on every row
 * when they depend on the row. With ignore_nulls set, a null row value is replaced by the last
 * non-null value seen in the current partition.
 */
package LanlaTia;

import java.util.List;

/**
 * Returns the value evaluated at the row that is offset rows before the current row within the partition; if there is no such row, 
 * instead return default (which must be of the same type as value). Both offset and default are evaluated with respect to the current row. 
 * If omitted, offset defaults to 1 and default to null
 */
public class LagFunction extends WindowFunction
{
   private int offset;
   private Object defaultValue;
   private boolean done;
   private boolean ignoreNulls;
   private Object lastValue = null;

   public LagFunction(WindowFunctionCall windowFn, TableDescriptor column, SqlDialect dialect)
   {
      super(windowFn, column, dialect);
      
      // When the call has options, ignore_nulls is read from them as a Boolean; without options it
      // is false.
      ignoreNulls = null != (((AnalyticFunctionCall)windowFn).getOptions()) && ((Boolean)((AnalyticFunctionCall)windowFn).getOptions().get("ignore_nulls")).booleanValue();
   }

   private void init(List<RowValue> fields) throws Exception
   {
      if (done)
         return;

      // The offset comes from the first argument and is 1 when there is none. Zero passes the
      // check below, but negative values are rejected.
      offset   = fields != null && fields.size() >= 1 ? (getConverterFactory().getIntConverter(true).toInt(fields.get(0).getValue(), 1)) : 1;

      if (offset < 0)
         throw Exceptions.fromError(new ErrorInfo(393217, "Offset parameter for LAG function cannot be a negative value."));
      
      defaultValue   = fields != null && fields.size() >= 2 ? getConverterFactory().getValueConverter(true).convertTo(getConverterFactory().getValueConverter(true).convert(fields.get(1).getValue()), getValueType(), getValueRange(getValueType(), true)) : null;

      // With row-independent arguments the values are read only once. Otherwise done stays false
      // and init rereads them for every row.
      done = ! getCall().hasRowDependentArguments();
   }
   
   private Object applyIgnoreNulls(Object value)
   {
      if (ignoreNulls)
      {
         if (null != value)
            lastValue = value;
         else
            value = lastValue;
      }
      return value;
   }
   
    @Override
    protected PlaceholderValue getPlaceholder(PlaceholderList placeholders, int i, boolean lastPartition)
    {
        // An index past the end of the list gets a fresh empty placeholder rather than an
        // out-of-range error.
        return placeholders.size() <= i ? new LagPlaceholder(null) : placeholders.elementAt(i);
    } 

   @Override
   public void process(String key, ColumnExpression field, ColumnExpression origField, ColumnExpression order, boolean distinct) throws Exception
   {
       if ( order == null )
           markUnordered(key);

       if(distinct)
          markDistinct(key);

       if ( getCall().hasFrame() )
         markFramed(key);
   }

   @Override
   protected RowValue evaluateRow(PlaceholderValue placeholder, RowValue rowValue) throws Exception
    {
        AnalyticFunctionCall windowFn = (AnalyticFunctionCall)getCall();

        init(windowFn.getArguments());

        // lastValue is reset after init and before applyIgnoreNulls, so a null at the start of a
        // partition is not filled from the previous partition.
        if (windowFn.isPartitionStart() == true)
            lastValue = null;
        
        if (getCall().hasRowDependentArguments())
            ((LagPlaceholder)placeholder).addRowDependentValue(applyIgnoreNulls(rowValue.getValue()), offset, defaultValue);
        else
            ((LagPlaceholder)placeholder).addValue(applyIgnoreNulls(rowValue.getValue()), offset, defaultValue);

        return placeholder;
    }
   
   
   @Override
   public boolean supportsFrame()
   {
      return false;
   }
   
   @Override
   public boolean requiresSort()
   {
      return false;
   }
}
