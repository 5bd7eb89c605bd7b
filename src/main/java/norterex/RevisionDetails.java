package norterex;

import org.jetbrains.annotations.Nullable;

// What a Mercurial log row shows of its revision: the name it is shown by and the revision's number and node id.
public interface RevisionDetails {
    @Nullable
    String getDisplayName();

    @Nullable
    CommitInfo getInfo();
}
