package LanlaTia;

/**
 * Array-backed binary min-heap on weight. The children of slot i are at 2i+1 and 2i+2.
 */
class MinHeap {
    HeapNode[] heap;
    public int size = 0;
    /**
     * Stands in for a missing child, so real weights must stay below it. Otherwise siftDown could
     * pick a slot past size.
     */
    public static int INFINITY_COST = 50000000;

    private void siftDown(int i) {
        int leftCost = 2 * i + 1 < this.size ? this.heap[2 * i + 1].weight : INFINITY_COST;
        int rightCost = 2 * i + 2 < this.size ? this.heap[2 * i + 2].weight : INFINITY_COST;
        int smallest = i;
        if (leftCost < this.heap[i].weight) {
            smallest = 2 * i + 1;
        }

        if (rightCost < this.heap[smallest].weight) {
            smallest = 2 * i + 2;
        }

        if (smallest != i) {
            HeapNode temp = this.heap[i];
            this.heap[i] = this.heap[smallest];
            this.heap[smallest] = temp;
            this.siftDown(smallest);
        }

    }

    /**
     * One node per nonzero entry of bits, carrying its index. maxNumNodes must be at least that
     * count, and fewer than two nodes throws 132.
     */
    public MinHeap(short[] bits, int maxNumNodes) throws OperationException {
        this.heap = new HeapNode[maxNumNodes];
        this.size = 0;

        int i;
        for(i = 0; i < bits.length; ++i) {
            if (bits[i] != 0) {
                this.heap[this.size++] = new HeapNode(bits[i], i);
            }
        }

        if (this.size < 2) {
            throw new OperationException(132, "Trivial heap exception.");
        } else {
            // Heapify bottom-up from the last parent. With size 5 it starts at slot 1.
            for(i = this.size / 2 - 1; i >= 0; --i) {
                this.siftDown(i);
            }

        }
    }

    public HeapNode extractMin() throws OperationException {
        if (this.size < 1) {
            throw new OperationException(199, "extract attempted of empty heap");
        } else {
            HeapNode min = this.heap[0];
            // The last node fills the root before size shrinks, then sinks back into place.
            this.heap[0] = this.heap[this.size - 1];
            --this.size;
            this.siftDown(0);
            return min;
        }
    }

    public void insert(HeapNode n) throws OperationException {
        if (this.size == this.heap.length) {
            throw new OperationException(199, "heap too large");
        } else {
            ++this.size;

            int i;
            // Parents heavier than n shift down one level until n's slot is found.
            for(i = this.size - 1; i > 0 && this.heap[(i - 1) / 2].weight > n.weight; i = (i - 1) / 2) {
                this.heap[i] = this.heap[(i - 1) / 2];
            }

            this.heap[i] = n;
        }
    }
}
