/*
 * Assigns each Log commit a priority from the Git-Flow category of the refs on it. Categories are
 * ranked by an order read once when the class loads. The graph layout calls the two Object-taking
 * overrides, which cast to CommitItem and delegate. This provider never supplies an order. A lower
 * priority number means a category earlier in the configured list.
 */
package norterex;

import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BranchPriorityCalculator extends GraphPriorityProvider {

    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.log.graph.cache");
    private final RefFilter branchTypes;
    /**
     * Each index is always found (never -1), because the static block keeps only an order that
     * names every one of the six categories.
     */
    private static final int developIndex;
    private static final int featureIndex;
    private static final int releaseIndex;
    private static final int masterIndex;
    private static final int hotfixIndex;
    private static final int supportIndex;

    static {
        String customBranchOrder = new LogBranchOrderProp().getNonNullValue();
        List expectedOrder = StringUtil.split("develop,feature,release,master,hotfix,support", ", ", false);
        List actualOrder = StringUtil.split(customBranchOrder, ", ", false);
        // The token sets are compared, so the order of names may change freely. A list that misses
        // a category or adds an unknown one is rejected with a warning, and the default order is
        // used instead. E.g. 'master,develop,feature,release,hotfix,support' is accepted and gives
        // master index 0 and develop index 1.
        if (!new HashSet(actualOrder).equals(new HashSet(expectedOrder))) {
            LOG.warn(new StringBuilder().append("Invalid custom log priorities '").append(customBranchOrder)
                    .append("', because not exactly following set of tokens has been used '")
                    .append("develop,feature,release,master,hotfix,support").append("'").toString());
            actualOrder = expectedOrder;
        }
        developIndex = actualOrder.indexOf("develop");
        featureIndex = actualOrder.indexOf("feature");
        releaseIndex = actualOrder.indexOf("release");
        masterIndex = actualOrder.indexOf("master");
        hotfixIndex = actualOrder.indexOf("hotfix");
        supportIndex = actualOrder.indexOf("support");
    }

    public BranchPriorityCalculator(@NotNull GraphLayoutContext handler, @NotNull RefFilter branchTypes) {
        super(handler);
        this.branchTypes = branchTypes;
    }

    @Nullable
    public Integer computePriority(CommitItem commitItem) {
        // Commits without refs get no priority.
        List branchItems = commitItem.getRefs();
        if (branchItems.isEmpty()) {
            return null;
        }

        List parent = commitItem.getParents();
        // A commit whose only parent is the uncommitted-changes entry is left without a priority.
        if ((parent.size() == 1) && ((CommitItem) parent.get(0)).isUncommitted()) {
            return null;
        }

        // MAX_VALUE means no categorized ref has been seen yet. Each matching ref lowers it to its
        // category index, so the commit takes the best-ranked category among its refs. E.g. with
        // the default order, a commit carrying a master ref and a feature ref gets min(3, 1) = 1.
        int priority = Integer.MAX_VALUE;
        // The checks run in a fixed sequence and the first match wins for each ref. A ref that
        // fits several types therefore counts only as the earliest one.
        for (BranchItem branchItem : (List<BranchItem>) branchItems) {
            BranchRef2 branchRef = branchItem.getRef();
            if (this.branchTypes.isDevelopBranch(branchRef, true)) {
                priority = Math.min(developIndex, priority);
            } else if (this.branchTypes.isFeatureBranch(branchRef)) {
                priority = Math.min(featureIndex, priority);
            } else if (this.branchTypes.isReleaseBranch(branchRef)) {
                priority = Math.min(releaseIndex, priority);
            } else if (this.branchTypes.isMasterBranch(branchRef, true)) {
                priority = Math.min(masterIndex, priority);
            } else if (this.branchTypes.isHotfixBranch(branchRef)) {
                priority = Math.min(hotfixIndex, priority);
            } else if (this.branchTypes.isSupportBranch(branchRef)) {
                priority = Math.min(supportIndex, priority);
            }
        }

        // Null when none of the commit's refs falls into any of the six categories.
        return priority != Integer.MAX_VALUE ? Integer.valueOf(priority) : null;
    }

    @Nullable
    public Integer computeOrder(CommitItem commitItem) {
        return null;
    }

    @Override
    @Nullable
    public Integer getOrder(Object item) {
        return computeOrder((CommitItem) item);
    }

    @Override
    @Nullable
    public Integer getPriority(Object item) {
        return computePriority((CommitItem) item);
    }
}
