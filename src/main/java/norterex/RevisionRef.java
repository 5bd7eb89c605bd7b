package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The loaded data of a Mercurial revision a log row shows: its name, number and node id, its label and phase.
public interface RevisionRef extends RevisionDetails {
    @Nullable
    String getLabel();

    // the revision's phase
    @NotNull
    RevisionPhase getPhase();
}
