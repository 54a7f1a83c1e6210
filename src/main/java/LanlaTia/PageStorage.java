package LanlaTia;

import java.util.ArrayList;
import java.util.List;

// The pages of one sort, held in memory until released.
public class PageStorage implements Releasable {
    private final List<StoragePage> pages = new ArrayList<>();

    public StoragePage createPage() {
        StoragePage page = new StoragePage();
        pages.add(page);
        return page;
    }

    public PageReader openReader(StoragePage page) {
        Debug.assertTrue(pages.contains(page));
        return new PageReader(page);
    }

    @Override
    public void release() {
        pages.clear();
    }
}
