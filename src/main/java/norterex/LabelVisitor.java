package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The labels known for commits (e.g. the address of a commit on its hosting service); listeners are told
// with this cache as source when the labels were loaded again.
public interface LabelVisitor {
    @Nullable
    String labelFor(@NotNull GitObjectId commit);

    // listeners told (with this as source) when the labels change
    void addListener(@NotNull ChangeListener listener);
}
