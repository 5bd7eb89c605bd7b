package norterex;

import org.jetbrains.annotations.Nullable;

// The value of the pull request tree: the text filter the user typed.
public class TreeValue {
    private final String filter;

    public TreeValue(@Nullable String filter) {
        this.filter = filter;
    }

    @Nullable
    public String getFilter() {
        return filter;
    }
}
