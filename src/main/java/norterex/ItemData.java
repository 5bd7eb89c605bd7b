package norterex;

// The data of a list item that an IndexedItem holds at its index.
public interface ItemData {
}
