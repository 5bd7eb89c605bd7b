package norterex;

import org.jetbrains.annotations.NotNull;

// The rows of a table searchable by text: each row has a key, which a pattern is matched against.
public abstract class FilterableTableModel {
    private final boolean ignoreCase;

    protected FilterableTableModel(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    // the matching of patterns against keys
    @NotNull
    protected abstract MatcherFactory createModel();

    protected abstract String toKey(@NotNull Object element);

    public boolean matches(@NotNull Object element, @NotNull String pattern) {
        return LowerCaseMatcherFactory.maybeLowerCase(ignoreCase, createModel()).compile(pattern).doesMatch(toKey(element));
    }
}
