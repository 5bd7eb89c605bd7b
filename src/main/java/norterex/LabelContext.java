package norterex;

// The state of the tree item a label is made for.
public final class LabelContext {
    private final boolean selected;

    public LabelContext(boolean selected) {
        this.selected = selected;
    }
}
