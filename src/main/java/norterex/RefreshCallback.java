package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Hooks around refresh tasks; reportResult is skipped whenever isStale is true.
 */
public interface RefreshCallback {

    void beginTask();

    boolean isStale();

    void endTask(int p0);

    void reportResult(boolean p0, @NotNull LogGraphTask p1);
}
