package norterex;

import org.jetbrains.annotations.NotNull;

// The branch a commit of the graph is attributed to; decides the commit's color.
public interface BranchSource {
    @NotNull
    ColorKey getCommitSource();
}
