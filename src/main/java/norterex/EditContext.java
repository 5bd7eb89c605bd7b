package norterex;

// Whether the element selected in a table editor may be edited (see EditCondition).
public final class EditContext {
    private final boolean editable;

    public EditContext(boolean editable) {
        this.editable = editable;
    }
}
