/*
 * Named unit of work for the graph refresher: subclasses implement execute with progress and
 * cancellation, and toString returns the name, which appears in the refresher's debug log.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class LogGraphTask {

    private final String name;

    protected LogGraphTask(final String name) {
        this.name = name;
    }

    protected abstract boolean execute(@NotNull ProgressListener p0, @NotNull CancellationToken p1) throws ApiException3, CancelledException;

    @Override
    public String toString() {
        return this.name;
    }
}
