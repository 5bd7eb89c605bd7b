package norterex;

// The state of the tree item a label is made for.
public final class LabelContext {
    public LabelContext() {
    }
}
