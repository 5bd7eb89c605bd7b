package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jgit.transport.RefSpec;
import org.jetbrains.annotations.NotNull;

// What to push where: each commit (or ref) to the remote ref spec it goes to (null: the configured default).
public final class PushMapping {
    private final Map<RefLabel, RefSpec> specs;
    private final boolean force;

    public PushMapping(@NotNull Map<? extends RefLabel, RefSpec> specs, boolean force) {
        this.specs = new LinkedHashMap<>(specs);
        this.force = force;
    }

    @NotNull
    public Map<RefLabel, RefSpec> getSpecs() {
        return specs;
    }

    public boolean isForce() {
        return force;
    }
}
