package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What log actions that show diffs or open files need: the diff settings and the cache of loaded contents.
public interface DataSource {
    @NotNull
    DiffSettings getSettings();

    // the cache of loaded contents; null where the window keeps none (a log window loads on demand)
    @Nullable
    default DiffCache getCache() {
        return null;
    }

    // the window the actions show their results in
    @NotNull
    CertificateStore getContext();
}
