package LanlaTia;

public class PageReader implements Releasable {
    private StoragePage page;

    public PageReader(StoragePage page) {
        this.page = page;
    }

    public int getCount() {
        return page.getCount();
    }

    public RowKey getKey(int i) {
        return page.getKey(i);
    }

    public Row getRow(int i) {
        return page.getRow(i);
    }

    @Override
    public void release() {
        page = null;
    }
}
