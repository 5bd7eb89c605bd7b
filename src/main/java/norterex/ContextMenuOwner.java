package norterex;

// The keyboard shortcuts page: lists the actions of the menus with their shortcuts and lets the user change them.
public interface ContextMenuOwner {
}
