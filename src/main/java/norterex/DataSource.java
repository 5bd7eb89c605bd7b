package norterex;

import org.jetbrains.annotations.NotNull;

// What log actions that show diffs or open files need: the diff settings and the cache of loaded contents.
public interface DataSource {
    @NotNull
    DiffSettings getSettings();

    @NotNull
    DiffCache getCache();
}
