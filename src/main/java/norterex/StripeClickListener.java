package norterex;

// Told when the commit stripe beside the rows was clicked on the row of an item.
public interface StripeClickListener {
    void changeStripeClicked(Object item);
}
