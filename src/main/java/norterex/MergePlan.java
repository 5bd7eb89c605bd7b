package norterex;

// Where a new branch is forked from and how its base relates to the tracked branch (commits ahead/behind).
public final class MergePlan {
    private final int behind;

    public MergePlan(int behind) {
        this.behind = behind;
    }

    // the tracked branch has commits the base lacks: fetching/merging first is advisable
    public boolean isBehind() {
        return behind > 0;
    }
}
