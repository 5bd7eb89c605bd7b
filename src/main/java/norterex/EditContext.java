package norterex;

// Whether the element selected in a table editor may be edited (see EditCondition).
public final class EditContext {
    public EditContext(boolean editable) {
    }
}
