package norterex;

import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.Nullable;

// The graph style a repository's configuration sets (norterex.graphDate = author|committer).
final class StyleOverride extends GraphStyle {
    private StyleOverride(boolean authorDate) {
        super(authorDate);
    }

    // the style the configuration sets; null when it sets none
    @Nullable
    static StyleOverride read(Config config) {
        String date = config.getString("norterex", null, "graphDate");
        return date == null ? null : new StyleOverride("author".equalsIgnoreCase(date));
    }
}
