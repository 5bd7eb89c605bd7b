package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Offers an application file filter as a java.io.FileFilter.
public final class FilterAdapter implements java.io.FileFilter {
    private final FileFilter filter;

    public FilterAdapter(@NotNull FileFilter filter) {
        this.filter = filter;
    }

    @Override
    public boolean accept(File file) {
        return filter.accept(file);
    }
}
