package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The tracking state of a repository computed for one commit: the branch tracking and its summary.
public final class RepoStateSnapshot {
    private final BranchTracking evaluation;
    private final TrackingGraph trackingGraph;

    public RepoStateSnapshot(@Nullable BranchTracking evaluation, @NotNull TrackingGraph trackingGraph) {
        this.evaluation = evaluation;
        this.trackingGraph = trackingGraph;
    }

    @Nullable
    public BranchTracking getEvaluation() {
        return evaluation;
    }

    @NotNull
    public TrackingGraph getTrackingGraph() {
        return trackingGraph;
    }
}
