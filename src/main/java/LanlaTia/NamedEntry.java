package LanlaTia;

/**
 * A named entry.
 */

public class NamedEntry extends EntryBase
{
	/**
	 * @param parent the parent
	 * @param entryName entry name
	 */
	public NamedEntry(EntryParent parent, String entryName)
	{
		// Parent and name go to the base class unchanged, and this type adds no state.
		super(parent, entryName);
	}
}
