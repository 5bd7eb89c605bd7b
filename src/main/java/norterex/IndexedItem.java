/*
 * Pairs an index, fixed at construction, with an ItemData that can be replaced and stays null
 * until setItem is called.
 */
package norterex;

public class IndexedItem {
    private final int index;

    private ItemData item;

    public IndexedItem(int index) {
        this.index = index;
    }

    public ItemData getItem() {
        return item;
    }

    public void setItem(ItemData item) {
        this.item = item;
    }

    public int getIndex() {
        return index;
    }
}
