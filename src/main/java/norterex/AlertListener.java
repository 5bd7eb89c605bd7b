package norterex;

import org.jetbrains.annotations.NotNull;

// Notified whenever alerts are added to or removed from an AlertCenter.
@FunctionalInterface
public interface AlertListener {
    void alertsChanged(@NotNull AlertCenter center);
}
