package norterex;

import org.jetbrains.annotations.NotNull;

// The branch a commit of the graph is attributed to, as the source of the commit; decides the commit's color.
public interface BranchSource extends CommitSource {
    @Override
    @NotNull
    ColorKey getCommitSource();
}
