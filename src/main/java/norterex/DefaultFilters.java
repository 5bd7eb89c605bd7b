package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// The filters a file dialog offers after its specific ones: all files, and for dialogs that read a file also
// text files.
public final class DefaultFilters {
    private static final PatternFilter ALL_FILES = new PatternFilter("All Files", "*");
    private static final PatternFilter TEXT_FILES = new PatternFilter("Text Files", "*.txt");

    private final List<PatternFilter> filters;

    private DefaultFilters(@NotNull List<PatternFilter> filters) {
        this.filters = filters;
    }

    @NotNull
    public static DefaultFilters of(boolean writable) {
        return new DefaultFilters(writable ? List.of(ALL_FILES) : List.of(ALL_FILES, TEXT_FILES));
    }

    @NotNull
    public List<PatternFilter> getFilters() {
        return filters;
    }
}
