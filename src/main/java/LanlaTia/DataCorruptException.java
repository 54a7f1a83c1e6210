package LanlaTia;

/**
 * Signals that compressed data is corrupt.
 */

public class DataCorruptException extends CompressionException
{
	/**
	 * The message is fixed and no cause or detail is carried with it.
	 */
	public DataCorruptException() { super("Compressed data is corrupt"); }	
}
