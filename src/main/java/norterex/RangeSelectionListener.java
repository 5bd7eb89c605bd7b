package norterex;

// Told when the selected range of lines of a pane changes (start and end line, inclusive).
@FunctionalInterface
public interface RangeSelectionListener {
    void selectionChanged(int start, int end);
}
