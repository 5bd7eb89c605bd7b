package norterex;

import org.jetbrains.annotations.NotNull;

// The status of a file in the index (staging area), compared with HEAD.
public final class IndexStatus extends ChangeStatus<IndexState> {

    public IndexStatus(@NotNull IndexState state) {
        super(state);
    }
}
