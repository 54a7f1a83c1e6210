package LanlaTia;

// A binding and the state it is in.
class Binding {
    private int state;

    public int getState() {
        return state;
    }

    protected void setState(int state) {
        this.state = state;
    }
}
