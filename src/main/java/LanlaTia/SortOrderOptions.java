/*
 * Options holder with public fields set directly. Its four value ranges start as ValueRange.Empty,
 * and reset restores only those ranges, leaving the column names, flags and collation unchanged.
 */
package LanlaTia;

class SortOrderOptions
{
    public String[] columnNames;
    public boolean ascending;
    public boolean distinct;
    public Collation collation;
    public ValueRange prefixRange;
    public ValueRange suffixRange;
    public ValueRange leftRange;
	public ValueRange rightRange;
	
    public SortOrderOptions() {
        this.prefixRange = ValueRange.Empty;
        this.suffixRange = ValueRange.Empty;
		this.leftRange = ValueRange.Empty;
        this.rightRange = ValueRange.Empty;
    }
    
    public void reset() {
        this.prefixRange = ValueRange.Empty;
        this.suffixRange = ValueRange.Empty;
		this.leftRange = ValueRange.Empty;
        this.rightRange = ValueRange.Empty;
    }
}
