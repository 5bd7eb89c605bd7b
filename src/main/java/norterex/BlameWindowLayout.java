package norterex;

import org.jetbrains.annotations.Nullable;

// How the user laid out the blame window: the orientation of the origin split and the sizes of the splits.
public final class BlameWindowLayout {
    private boolean horizontal;
    @Nullable
    private int[] mainSplitState;
    private double originWeight = 0.5;

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    // the weights of the main split's panes, null for the default
    @Nullable
    public int[] getMainSplitState() {
        return mainSplitState;
    }

    public void setMainSplitState(@Nullable int[] mainSplitState) {
        this.mainSplitState = mainSplitState;
    }

    // the blame pane's share of the origin split
    public double getOriginWeight() {
        return originWeight;
    }

    public void setOriginWeight(double originWeight) {
        this.originWeight = originWeight;
    }
}
