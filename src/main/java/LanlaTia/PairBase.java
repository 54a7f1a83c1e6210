package LanlaTia;

public class PairBase extends Binding {
    private final Object first;
    private final Object second;

    public PairBase(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
