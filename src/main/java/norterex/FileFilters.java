package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The filters of a file dialog (the specific one first, then the defaults) and whether it saves or opens a file.
public final class FileFilters {
    private final List<PatternFilter> filters;
    private final boolean writable;

    private FileFilters(@NotNull List<PatternFilter> filters, boolean writable) {
        this.filters = filters;
        this.writable = writable;
    }

    @NotNull
    public static FileFilters create(@Nullable PatternFilter filter, @NotNull DefaultFilters defaults, boolean writable) {
        List<PatternFilter> filters = new ArrayList<>();
        if (filter != null) {
            filters.add(filter);
        }
        filters.addAll(defaults.getFilters());
        return new FileFilters(Collections.unmodifiableList(filters), writable);
    }

    // the descriptions, as SWT's FileDialog.setFilterNames wants them
    @NotNull
    public String[] getNames() {
        return filters.stream().map(PatternFilter::getDescription).toArray(String[]::new);
    }

    // the patterns, as SWT's FileDialog.setFilterExtensions wants them
    @NotNull
    public String[] getPatterns() {
        return filters.stream().map(PatternFilter::getPattern).toArray(String[]::new);
    }

    // a Save dialog (SWT.SAVE) rather than an Open dialog
    public boolean isWritable() {
        return writable;
    }
}
