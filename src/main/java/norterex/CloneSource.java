/*
 * Immutable description of where a clone comes from, built only through the static factories. Its
 * three forms are a source location, a target location, or a remote source-and-target pair with a
 * branch and an optional revision. Callers tell the forms apart by which getters return non-null;
 * RepositoryCloneAction, for one, treats a non-null target as the non-Git path.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CloneSource implements CloneSourceInfo {

    public static CloneSource ofLocalFile(@NotNull final File file) {
        return new CloneSource(CloneUrl.ofFile(file), null, null, null, null, null);
    }

    public static CloneSource ofLocation(@NotNull final CloneUrl location) {
        return new CloneSource(location, null, null, null, null, null);
    }

    /**
     * Both target factories leave location null, and finishClone reads a non-null target as a
     * non-Git clone.
     */
    public static CloneSource ofTargetFile(@NotNull final File file) {
        return new CloneSource(null, CloneUrl.ofFile(file), null, null, null, null);
    }

    public static CloneSource ofTarget(@NotNull final CloneUrl location) {
        return new CloneSource(null, location, null, null, null, null);
    }

    /**
     * Only this factory sets a branch and revision, and the revision may be null.
     */
    public static CloneSource ofRemote(@NotNull final RemoteLocation remoteSource, @NotNull final RemoteLocation remoteTarget, @NotNull final BranchRef2 gitBranch, @Nullable final Long revision) {
        return new CloneSource(null, null, remoteSource, remoteTarget, gitBranch, revision);
    }

    @Nullable
    private final CloneUrl location;

    @Nullable
    private final CloneUrl target;

    @Nullable
    private final RemoteLocation remoteSource;

    @Nullable
    private final RemoteLocation remoteTarget;

    @Nullable
    private final BranchRef2 remoteInfo;

    @Nullable
    private final Long revision;

    private CloneSource(@Nullable final CloneUrl location, @Nullable final CloneUrl target, @Nullable final RemoteLocation remoteSource, @Nullable final RemoteLocation remoteTarget, @Nullable final BranchRef2 gitBranch, @Nullable final Long revision) {
        // XOR over three flags holds when one or all three are set, so each single form made by a
        // factory passes. The remote form counts only when both its source and its target are
        // given.
        Assertions.assertTrue(location != null ^ target != null ^ (remoteSource != null && remoteTarget != null));

        this.location = location;
        this.target = target;
        this.remoteSource = remoteSource;
        this.remoteTarget = remoteTarget;
        this.remoteInfo = gitBranch;
        this.revision = revision;
    }

    @Nullable
    public CloneUrl getLocation() {
        return this.location;
    }

    @Nullable
    public RemoteLocation getRemoteSource() {
        return this.remoteSource;
    }

    @Nullable
    public RemoteLocation getRemoteTarget() {
        return this.remoteTarget;
    }

    @Nullable
    public BranchRef2 getRemoteInfo() {
        return this.remoteInfo;
    }

    @Nullable
    public Long getRevision() {
        return this.revision;
    }

    /**
     * Unlike the other getters this one has no nullability annotation, yet it returns null for
     * every factory except the two target ones.
     */
    public CloneUrl getTarget() {
        return this.target;
    }

}
