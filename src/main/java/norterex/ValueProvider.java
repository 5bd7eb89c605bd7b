package norterex;

// A Supplier of the current value of a view (e.g. the selected items).
public interface ValueProvider extends Supplier {
}
