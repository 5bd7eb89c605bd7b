package norterex;

import org.jetbrains.annotations.NotNull;

// What the log's Filter action comes from: the part of the log window that filters its commits.
public interface FilterSource {
    // the action showing (focusing) the log's filter
    @NotNull
    MenuBuilder getFilter();
}
