package norterex;

// The options of a view, offered as the menu of an item of the view's options bar.
public abstract class OptionsSource implements MenuProvider {
}
