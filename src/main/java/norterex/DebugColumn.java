package norterex;

import org.jetbrains.annotations.Nullable;

// A label column showing each row's abbreviated commit id.
public final class DebugColumn extends TextLabelRenderer {
    @Nullable
    @Override
    protected String getLabel(CommitNode node) {
        GitObjectId id = node.getCommitId();
        return id != null ? id.getHash().substring(0, Math.min(8, id.getHash().length())) : null;
    }

    @Override
    protected String abbreviate(String text) {
        return text;
    }
}
