package norterex;

// Fills the sub-menu an action opens (its parent menu entry) with the items it offers.
@FunctionalInterface
public interface ParentFactory extends MenuPopulator {
}
