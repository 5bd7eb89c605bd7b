package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The refs checked in a log window's branch tree (the roots the log shows); listeners are told when they change.
public class ConfigState {
    private final Set<RefKey> refs = new LinkedHashSet<>();
    private final List<ChangeListener> listeners = new ArrayList<>();

    @NotNull
    public Set<RefKey> getRefs() {
        return Collections.unmodifiableSet(refs);
    }

    public void setRefs(@NotNull Set<? extends RefKey> refs) {
        if (this.refs.equals(refs)) {
            return;
        }
        this.refs.clear();
        this.refs.addAll(refs);
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.notifyChanged(this);
        }
    }

    public void addListener(@NotNull ChangeListener listener) {
        listeners.add(listener);
    }
}
