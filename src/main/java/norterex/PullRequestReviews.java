/*
 * Groups pull requests into review results keyed by the pair of source branch and base branch.
 * build sorts each pair's summaries and splits regular summaries from "other" ones. Other
 * summaries of pull requests that also have a regular summary are folded into the regular review,
 * and the remaining ones become separate reviews, one per pull request id. createReview merges a
 * list of summaries into one ReviewResult, and collectTipCommits finds the commits that merge
 * heads brought in. The built object answers lookups by branch pair, by pull request id, or across
 * all reviews.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestReviews {

  private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.review.pullRequest");
  /**
   * At most one regular review per (source branch, base branch) pair.
   */
  private final Map reviews;
  /**
   * Reviews built from leftover other summaries; a pair can hold several, one per pull request id.
   */
  private final MultiMap otherReviews;

  public static PullRequestReviews build(@NotNull Collection pullRequests, @Nullable Tag currentBranchTag, @Nullable Collection refEntries, @NotNull RepoContext2 repoContext) {
    // Keyed by pull request id, it holds only pull requests for which PullRequestTip.create with a
    // null base yields a tip; createReview later rebuilds their tips against a base head.
    MultiMap branchCommits = MultiMap.create();

    // group the pull requests that have a tip by their id
    for (Object it : pullRequests) {
      PullRequest pullRequest = (PullRequest) it;
      PullRequestTip pullRequestTip = PullRequestTip.create(pullRequest, null);
      if (pullRequestTip == null) {
        continue;
      }

      branchCommits.put(pullRequest.getId(), pullRequest);
    }

    MultiMap branchMap;
    // Null refEntries leaves branchMap null, which turns off both the outdated and the
    // missing-branch checks in createReview.
    if (refEntries != null) {
      branchMap = MultiMap.create();

      for (Object refEntry1 : refEntries) {
        RefEntry refEntry = (RefEntry) refEntry1;
        Branch branch = refEntry.getBranch();
        // A remote branch is replaced by Branch.of its short name, so its values land under the
        // same key as a branch of that name.
        if (branch.isRemote()) {
          branch = Branch.of(branch.getShortName());
        }

        branchMap.put(branch, refEntry.getValue());
      }
    } else {
      branchMap = null;
    }

    MultiMap byRef = MultiMap.create();

    for (Object pullRequest1 : pullRequests) {
      PullRequest pullRequest = (PullRequest) pullRequest1;
      ReviewSummary summary = ReviewSummary.of(pullRequest);
      // Pull requests with no summary or no source branch are left out of every review.
      if (summary == null) {
        continue;
      }

      Branch source = pullRequest.getRefs().getSourceBranch();
      if (source == null) {
        continue;
      }

      // The key order is (source branch, base), the same order getReview uses for its lookup.
      byRef.put(new Pair(source, summary.getBase()), summary);
    }

    Map local = new HashMap();
    MultiMap other = MultiMap.create();

    for (Object o : byRef.keySet()) {
      Pair refs = (Pair) o;
      List relevant = new ArrayList(byRef.get(refs));
      // Sorting by tag sort key fixes the order in which summaries enter regular and otherL.
      Collections.sort(relevant, new ReviewComparator());
      ArrayList regular = new ArrayList();
      ArrayList otherL = new ArrayList();
      // Ids of pull requests that have at least one regular summary.
      HashSet added = new HashSet();

      for (Object o1 : relevant) {
        ReviewSummary summary = (ReviewSummary) o1;
        if (!summary.isOther()) {
          added.add(summary.getPullRequest().getId());
          regular.add(summary);
          continue;
        }

        otherL.add(summary);
      }

      // A pair with only other summaries gets no regular review.
      if (regular.size() > 0) {
        ArrayList l = new ArrayList();

        // other summaries of pull requests that also have regular summaries are merged into the regular review
        for (Iterator it = otherL.iterator(); it.hasNext(); ) {
          ReviewSummary summary = (ReviewSummary) it.next();
          PullRequestId id = summary.getPullRequest().getId();
          if (added.contains(id)) {
            // Removing it from otherL keeps this summary from also being built into a separate
            // other review below.
            it.remove();
            l.add(summary);
          }
        }

        // With a regular summary of A and other summaries of A and B, A's other summary joins the
        // regular review and B's goes on to the loop below.
        ReviewResult review = createReview((Branch) refs.getFirst(), ListUtil.concat(new List[]{regular, l}), currentBranchTag, branchCommits, branchMap, repoContext);
        // createReview returns null when no summary has a head, and such a pair then gets no
        // entry.
        if (review != null) {
          local.put(refs, review);
        }
      }

      if (otherL.size() > 0) {
        // Groups the leftover other summaries by pull request id so that each id gets its own
        // review, sorted with ReviewSummaryComparator.
        MultiMap pr = MultiMap.create();
        for (Object o1 : otherL) {
          ReviewSummary summary = (ReviewSummary) o1;
          PullRequestId prId = summary.getPullRequest().getId();
          pr.put(prId, summary);
        }

        for (Object key : pr.keySet()) {
          PullRequestId prId = (PullRequestId) key;
          List summaries = ListUtil.sorted(pr.get(prId), new ReviewSummaryComparator());
          ReviewResult result1 = createReview((Branch) refs.getFirst(), summaries, currentBranchTag, branchCommits, branchMap, repoContext);
          if (result1 != null) {
            other.put(refs, result1);
          }
        }
      }
    }

    return new PullRequestReviews(local, other);
  }

  /**
   * For each commit that exists in the repository and has exactly two parents, adds its second
   * parent, the side a merge brings in, keeping input order. A merge M with parents [P1, P2]
   * yields P2. Other commits are skipped, with a warning only when a pull request id is given.
   */
  public static List<CommitId> collectTipCommits(@NotNull List<CommitId> commitIds, @NotNull RepoContext2 repoContext,
                                                 @Nullable PullRequestId pullRequestId) {
    List<CommitId> result = new ArrayList<CommitId>();
    for (CommitId commitId : commitIds) {
      if (!repoContext.hasCommit(commitId)) {
        if (pullRequestId != null) {
          LOG.warn("Could not find pull request head '" + commitId + "' for pull request '" + pullRequestId + "'");
        }
        continue;
      }

      List parents = repoContext.getCommit(commitId).getParents();
      if (parents.size() != 2) {
        if (pullRequestId != null) {
          LOG.warn("Invalid pull request head " + commitId + " (expected a merge commit, but has " + parents.size() + " parents instead) for pull request '" + pullRequestId + "'");
        }
        continue;
      }

      result.add((CommitId) parents.get(1));
    }
    return result;
  }

  private PullRequestReviews(@NotNull Map reviews, @NotNull MultiMap otherReviews) {
    this.reviews = reviews;
    this.otherReviews = otherReviews;
  }

  @Nullable
  public ReviewResult getReview(@NotNull Branch currentBranch, @NotNull Branch selectedBranch) {
    // The arguments must be in (source, base) order to match the keys written by build.
    return (ReviewResult) reviews.get(new Pair(currentBranch, selectedBranch));
  }

  @Nullable
  public ReviewResult findReview(@NotNull PullRequestId id, boolean includingOthers) {
    // Regular reviews are searched first, so they win over other reviews with the same id.
    for (Object o : reviews.values()) {
      ReviewResult review = (ReviewResult) o;
      if (Objects.equals(id, review.getId())) {
        return review;
      }
    }

    if (includingOthers) {
      for (Object key : otherReviews.keySet()) {
        Set sh = otherReviews.get(key);
        for (Object o : sh) {
          ReviewResult review = (ReviewResult) o;
          if (Objects.equals(id, review.getId())) {
            return review;
          }
        }
      }
    }

    return null;
  }

  @NotNull
  public Collection getAll(boolean includingOthers) {
    if (!includingOthers) {
      // Without others the result is an unmodifiable view; with others it is a new list.
      return Collections.unmodifiableCollection(reviews.values());
    }

    ArrayList result = new ArrayList();
    result.addAll(reviews.values());
    for (Object key : otherReviews.keySet()) {
      Set reviewR = otherReviews.get(key);
      result.addAll(reviewR);
    }
    return result;
  }

  // the pull requests of all reviews
  @NotNull
  public Collection getPullRequests(boolean includingOthers) {
    ArrayList result = new ArrayList();
    for (Object review : getAll(includingOthers)) {
      result.addAll(((ReviewResult) review).getPullRequests());
    }
    return result;
  }

  @Nullable
  private static ReviewResult createReview(Branch currentBranch,
                                           List reviews,
                                           @Nullable Tag currentBranchTag,
                                           MultiMap branchCommitIds,
                                           @Nullable MultiMap branchMap,
                                           RepoContext2 repoContext) {
    // Re-sorts with ReviewSummaryComparatorAlt; the first summary then supplies the base, head,
    // base heads, tags and starting labels.
    List sorted = ListUtil.sorted(reviews, new ReviewSummaryComparatorAlt());
    Set commitsRs = branchMap != null ? branchMap.get(currentBranch) : null;
    ReviewSummary summary0 = (ReviewSummary) sorted.get(0);
    Branch base = summary0.getBase();
    CommitId head = summary0.getHead();
    CommitId baseHead = summary0.getBaseHead();
    Tag tag = summary0.getTag();
    Tag otherTag = summary0.getOtherTag();
    CommitId baseHeadPr = summary0.getBaseHeadOf();
    ArrayList allLabels = new ArrayList();
    // The first summary's labels are always included; labels of later summaries are added only
    // while merged is false.
    allLabels.addAll(summary0.getLabels());
    ArrayList heads = new ArrayList();
    ArrayList otherHeads = new ArrayList();
    HashSet branchCommits = new HashSet();
    // approved, merged and open start true and are ANDed across summaries; matchTag and
    // matchLabels start false and are ORed.
    boolean approved = true;
    boolean merged = true;
    boolean open = true;
    boolean matchTag = false;
    boolean matchLabels = false;
    ArrayList pullRequests = new ArrayList();

    // combine all summaries; they must share the same base
    for (Object reviewObj : sorted) {
      ReviewSummary summary = (ReviewSummary) reviewObj;
      PullRequest pullRequest = summary.getPullRequest();
      pullRequests.add(pullRequest);
      // merged stays true only while every pull request so far has a merge commit; once false it
      // stays false, so the block below runs for that summary and every later one.
      merged &= pullRequest.getMergeCommit() != null;
      // open stays true only if every pull request has a tip.
      open &= pullRequest.getTip() != null;

      // Every summary must share the first summary's base; build groups summaries by base, so this
      // holds for its calls.
      Assertions.check(Objects.equals(base, summary.getBase()));

      List commits = summary.getHeads();

      for (Object commit : commits) {
        CommitId commitId = (CommitId) commit;
        // Checking with contains drops duplicate heads while keeping first-seen order.
        if (!heads.contains(commitId)) {
          heads.add(commitId);
        }
      }

      commits = summary.getOtherHeads();

      for (Object o : commits) {
        CommitId commitId = (CommitId) o;
        if (!otherHeads.contains(commitId)) {
          otherHeads.add(commitId);
        }
      }

      if (!merged) {
        // approved survives only if every summary handled here, from the first unmerged one on, is
        // an other summary; if all are merged it stays true.
        approved &= summary.isOther();
        // Tags are compared by name; a null currentBranchTag gives false for both matches.
        matchTag |= currentBranchTag != null && Objects.equals(summary.getTag().getName(), currentBranchTag.getName());
        matchLabels |= currentBranchTag != null && summary.getLabels().contains(currentBranchTag.getName());

        for (Object firstName : summary.getLabels()) {
          String lb = (String) firstName;
          if (!allLabels.contains(lb)) {
            allLabels.add(lb);
          }
        }
      }
    }

    PullRequestId id = summary0.getPullRequest().getId();
    // Tips are gathered only for the first summary's pull request id and built against its base
    // head; notNull asserts that each such pull request still yields a tip.
    Set branchCommitIdSet = branchCommitIds.get(id);

    for (Object branchCommitId1 : branchCommitIdSet) {
      PullRequest pr = (PullRequest) branchCommitId1;
      branchCommits.add(Assertions.notNull(PullRequestTip.create(pr, baseHead)));
    }

    // A review needs at least one head; otherwise it is logged and null is returned, so build
    // leaves it out.
    if (heads.isEmpty()) {
      LOG.warn("Pull request '" + id + "' has no tip-head.");
      return null;
    }

    // Outdated when the branch's recorded commits are not all among the second parents of the
    // heads and other heads: heads bringing in P2 against branch commits {P2, P3} are outdated. A
    // null commit set gives false.
    boolean outdated = commitsRs != null && !collectTipCommits(ListUtil.concat(new List[]{heads, otherHeads}), repoContext, id).containsAll(commitsRs);
    boolean missingBranch = branchMap != null && !branchMap.containsKey(currentBranch);
    // Tips are ordered by ref name through RefComparator.
    List tips = ListUtil.sorted(branchCommits, RefComparator.INSTANCE);
    return new ReviewResult(currentBranch, base, heads, otherHeads, head, baseHead, pullRequests, tag,
            otherTag, approved, baseHeadPr, matchTag, matchLabels, outdated, missingBranch, merged, open, allLabels, tips);
  }
}
