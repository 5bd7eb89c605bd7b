/*
 * A Review tied to a pull request that adds a source head commit and an optional ReviewKind.
 * create sets the tag, head and kind directly. fromPullRequest reads them from the pull request's
 * properties and rejects pull requests that lack a source id or give an invalid review.
 * findMatching also requires the source id to be in a given set. toMap exports both fields under
 * "source-head" and "kind".
 */
package norterex;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PullRequestReview extends Review {

  private CommitId sourceHead;
  private ReviewKind kind;

  public static PullRequestReview create(@NotNull Tag tag, @NotNull CommitId sourceHead, @Nullable ReviewKind kind) {
    // Null properties make the constructor skip readFrom, so the fields are set only by the lines
    // below.
    PullRequestReview result = new PullRequestReview(null);
    result.setTag(tag);
    result.sourceHead = sourceHead;
    result.kind = kind;
    return result;
  }

  @Nullable
  public static PullRequestReview findMatching(@NotNull PullRequest pullRequest, @NotNull Set sourceHeads) {
    PullRequestReview review = fromPullRequest(pullRequest);
    if (review == null) {
      return null;
    }

    // Matches on the pull request's own source id, not on the source-head property read into the
    // review.
    CommitId sourceId = pullRequest.getRefs().getSourceId();
    if (!sourceHeads.contains(sourceId)) {
      return null;
    }

    return review;
  }

  @Nullable
  public static PullRequestReview fromPullRequest(@NotNull PullRequest pullRequest) {
    // A missing source id rejects the pull request before its properties are read.
    if (pullRequest.getRefs().getSourceId() == null) {
      return null;
    }

    ReviewProperties reviewProperties = pullRequest.getProperties();
    PullRequestReview result = new PullRequestReview(reviewProperties);
    if (!result.isValid()) {
      LOG.warn("Illegal pull request: " + pullRequest.getId());
      return null;
    }
    return result;
  }

  private PullRequestReview(@Nullable ReviewProperties properties) {
    super(properties);

    if (properties != null) {
      readFrom(properties);
    }
  }

  @Override
  @NotNull
  public Map toMap() {
    Map result = super.toMap();
    // Null fields are stored as null values, so both keys are always present in the map.
    result.put("source-head", sourceHead != null ? sourceHead.getName() : null);
    result.put("kind", kind != null ? kind.getName() : null);
    return result;
  }

  @Nullable
  public CommitId getSourceHead() {
    return sourceHead;
  }

  @Nullable
  public ReviewKind getKind() {
    return kind;
  }

  private void readFrom(@NotNull ReviewProperties properties) {
    String headProperty = properties.getString("source-head");
    // A missing or malformed id leaves sourceHead null instead of failing.
    sourceHead = headProperty != null && ObjectIds.isValid(headProperty) ? ObjectIds.parse(headProperty) : null;

    String kindProperty = properties.getString("kind");
    // An absent property leaves kind null.
    kind = kindProperty != null ? (ReviewKind) NamedConstant.parse(kindProperty, ReviewKind.class) : null;
  }
}
