package LanlaTia;

// A row's value, or a group's accumulated values and the first of its rows still without a result.
public class ResultHolder {
    private final Row row;
    private int pending;

    /**
     * pending is the group's first row still without a result; callers move it on through
     * setPending.
     */
    public ResultHolder(Row row, int pending) {
        this.row = row;
        this.pending = pending;
    }

    public Row getRow() {
        return row;
    }

    public int getPending() {
        return pending;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }
}
