package LanlaTia;

class HeapNode {
    public int weight, symbol;

    /**
     * Weight arrives as a short and is kept widened to int.
     */
    public HeapNode(short weight, int symbol) {
        this.weight = weight;
        this.symbol = symbol;
    }
}
