package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The plain execution contexts used where no repository-specific settings apply (e.g. verifying an executable).
public final class ProcessDefaults implements ContextFactory {

    public static final ProcessDefaults DEFAULT = new ProcessDefaults();

    private ProcessDefaults() {
    }

    @NotNull
    @Override
    public ExecutionContext create(@NotNull File cwd, boolean forInteractiveRepo, @Nullable String languageId) {
        Map<String, String> env = new HashMap<>();
        if (languageId != null) {
            env.put("LANGUAGE", languageId);
        }
        Map<String, String> config = new HashMap<>();
        // paths with non-ASCII characters are printed as they are, not quoted
        config.put("core.quotepath", "false");
        return new ExecutionContext(env, config);
    }
}
