package LanlaTia;

// Sorts n items in place by index (heap sort) through compare and swap.
abstract class IndexSorter {
    protected abstract int compare(int i, int j);

    protected abstract void swap(int i, int j);

    protected void sort(int n) {
        // Builds a max-heap from the last parent down; n of 0 or 1 does nothing.
        for (int i = n / 2 - 1; i >= 0; i--) {
            siftDown(i, n);
        }
        for (int end = n - 1; end > 0; end--) {
            // Moves the largest item to the end and shrinks the heap, giving ascending order. The
            // sort is not stable.
            swap(0, end);
            siftDown(0, end);
        }
    }

    private void siftDown(int i, int n) {
        while (2 * i + 1 < n) {
            int child = 2 * i + 1;
            // Takes the larger child.
            if (child + 1 < n && compare(child, child + 1) < 0) {
                child++;
            }
            if (compare(i, child) >= 0) {
                return;
            }
            swap(i, child);
            i = child;
        }
    }
}
