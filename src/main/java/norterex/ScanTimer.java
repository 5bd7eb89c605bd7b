package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// The time the phases of a working tree scan took, for the statistics log.
public final class ScanTimer {
    private final Map<String, Long> phases = new LinkedHashMap<>();
    private long start = System.currentTimeMillis();

    // ends the current phase under the name and starts the next one
    public void lap(@NotNull String phase) {
        long now = System.currentTimeMillis();
        phases.merge(phase, now - start, Long::sum);
        start = now;
    }

    // e.g. "12ms open, 80ms walk"
    public void appendTo(@NotNull StringBuilder builder) {
        boolean first = true;
        for (Map.Entry<String, Long> phase : phases.entrySet()) {
            if (!first) {
                builder.append(", ");
            }
            builder.append(phase.getValue()).append("ms ").append(phase.getKey());
            first = false;
        }
    }
}
