package norterex;

import org.jetbrains.annotations.Nullable;

// The loaded data of a Mercurial revision a log row shows: its name, number and node id, and its label.
public interface RevisionRef extends RevisionDetails {
    @Nullable
    String getLabel();
}
