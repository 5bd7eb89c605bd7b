/*
 * Holds per-run inputs, which are copied out through applyEnvironment and collectConfigOptions.
 * The cancellation flag and the result are volatile, so a runner thread and a watching thread see
 * each other's writes.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// State of one command execution: extra environment, "-c" config options, cancellation and the result.
public class ExecutionContext {

    private final Map<String, String> environment;
    private final Map<String, String> configOptions;
    private volatile boolean cancelled;
    private volatile ResultCode result;

    public ExecutionContext(@NotNull Map<String, String> environment, @NotNull Map<String, String> configOptions) {
        this.environment = environment;
        this.configOptions = configOptions;
    }

    // A token that reports the cancellation of the given one to this context as well.
    @NotNull
    public CancellationToken wrap(@NotNull CancellationToken token) {
        return new CancellationToken() {
            @Override
            public boolean isCancelled() {
                // Cancellation of the wrapped token is copied into this context on each poll. This
                // context's isCancelled therefore turns true only after the wrapper has been asked
                // at least once.
                if (token.isCancelled()) {
                    cancelled = true;
                }
                return cancelled;
            }

            @Override
            public void setCancelled(boolean value) {
                // Setting works in both directions: this context and the wrapped token get the
                // same value.
                cancelled = value;
                token.setCancelled(value);
            }
        };
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setResult(@NotNull ResultCode result) {
        this.result = result;
    }

    @Nullable
    public ResultCode getResult() {
        return result;
    }

    public void applyEnvironment(@NotNull Map<String, String> env) {
        // putAll overwrites keys already in env with this context's values.
        env.putAll(environment);
    }

    public void collectConfigOptions(@NotNull Map<String, String> options) {
        options.putAll(configOptions);
    }
}
