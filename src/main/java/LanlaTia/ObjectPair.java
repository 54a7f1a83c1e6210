/*
 * Pair of two objects, created with its state set to 0.
 */
package LanlaTia;

public class ObjectPair extends PairBase
{
    public ObjectPair(Object o1, Object o2) {
        super(o1, o2);
        this.setState(0);
    }
}
