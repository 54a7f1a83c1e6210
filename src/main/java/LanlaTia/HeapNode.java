package LanlaTia;

// A Huffman tree node: a symbol and its weight (frequency).
class HeapNode {
    public int weight;
    public int symbol;

    public HeapNode(short weight, int symbol) {
        this.weight = weight;
        this.symbol = symbol;
    }
}
