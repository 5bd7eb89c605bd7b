package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What one pull request contributes to a review: the base branch it goes into, the head commits it brings,
// the base head it was made against and the tags (source and target branch, with author and date) it is listed by.
// A pull request from another repository (a fork) is an "other" summary: its heads are the other heads.
public final class ReviewSummary {
    private final PullRequest pullRequest;
    private final Tag header;
    private final Branch base;
    private final CommitId head;
    private final CommitId baseHead;
    private final Tag tag;
    private final Tag otherTag;
    private final List<String> labels;
    private final boolean other;

    private ReviewSummary(@NotNull PullRequest pullRequest, @NotNull Tag header, @NotNull Branch base, @NotNull CommitId head, @NotNull CommitId baseHead,
                          @NotNull Tag tag, @NotNull Tag otherTag, @NotNull List<String> labels, boolean other) {
        this.pullRequest = pullRequest;
        this.header = header;
        this.base = base;
        this.head = head;
        this.baseHead = baseHead;
        this.tag = tag;
        this.otherTag = otherTag;
        this.labels = labels;
        this.other = other;
    }

    // null if the pull request has no tip to review (it is not open)
    @Nullable
    public static ReviewSummary of(@NotNull PullRequest pullRequest) {
        CommitId head = pullRequest.getTip();
        if (head == null) {
            return null;
        }

        PullRequest.Refs refs = pullRequest.getRefs();
        CommitId baseHead = (CommitId) ObjectIds.of(pullRequest.getDestination().getCommit().getObjectId());
        String author = pullRequest.getAuthorName();
        Tag header = new Tag(pullRequest.toString(), author, pullRequest.getCreatedDate(), null);
        Tag tag = new Tag(refs.getSourceBranch().getShortName(), author, pullRequest.getCreatedDate(), null);
        Tag otherTag = new Tag(refs.getTargetBranch().getShortName(), author, pullRequest.getCreatedDate(), null);
        boolean other = !pullRequest.getSource().getRepositoryHandle().equals(pullRequest.getDestination().getRepositoryHandle());
        return new ReviewSummary(pullRequest, header, refs.getTargetBranch(), head, baseHead, tag, otherTag,
                                 Collections.singletonList(refs.getSourceBranch().getShortName()), other);
    }

    @NotNull
    public PullRequest getPullRequest() {
        return pullRequest;
    }

    @NotNull
    public Tag getHeader() {
        return header;
    }

    @NotNull
    public Branch getBase() {
        return base;
    }

    @NotNull
    public CommitId getHead() {
        return head;
    }

    @NotNull
    public CommitId getBaseHead() {
        return baseHead;
    }

    // the base head the pull request was made against
    @NotNull
    public CommitId getBaseHeadOf() {
        return baseHead;
    }

    @NotNull
    public Tag getTag() {
        return tag;
    }

    @NotNull
    public Tag getOtherTag() {
        return otherTag;
    }

    @NotNull
    public List<String> getLabels() {
        return labels;
    }

    // the head commits of a pull request from the same repository
    @NotNull
    public List<CommitId> getHeads() {
        return Collections.singletonList(head);
    }

    // the head commits of a pull request from another repository
    @NotNull
    public List<CommitId> getOtherHeads() {
        return other ? Collections.singletonList(head) : Collections.emptyList();
    }

    public boolean isOther() {
        return other;
    }
}
