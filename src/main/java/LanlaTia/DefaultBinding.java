package LanlaTia;

/**
 * The default binding object.
 */

class DefaultBinding extends Binding
{
	/**
	 * Constructor sets its state to 7.
	 */
	public DefaultBinding() {super();setState(7);}	
}
