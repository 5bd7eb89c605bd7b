package norterex;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A Bitbucket Cloud pull request: id, destination and source end points, creation date, author and texts.
// As a list entry it stands for itself, listed for its destination repository.
public class PullRequest extends AbstractEntry implements PullRequestData, PullRequestInfo {
    private final long id;
    private final PullRequestEndpoint destination;
    private final PullRequestEndpoint source;
    private final Date created;
    private final String authorId;
    private final String title;
    @Nullable
    private final String description;
    private final List<String> reviewers;
    @Nullable
    private GitObjectId mergeTip;

    public PullRequest(long id, @NotNull PullRequestEndpoint destination, @NotNull PullRequestEndpoint source, @NotNull Date created,
                       @NotNull String authorId, @NotNull String title, @Nullable String description, @NotNull List<String> reviewers) {
        this.id = id;
        this.destination = destination;
        this.source = source;
        this.created = created;
        this.authorId = authorId;
        this.title = title;
        this.description = description;
        this.reviewers = reviewers;
    }

    @NotNull
    public PullRequestId getId() {
        return new PullRequestId(id);
    }

    // the source and the target branch
    @NotNull
    public Refs getRefs() {
        return new Refs(Branch.of(source.getBranch().getName()), Branch.of(destination.getBranch().getName()), (CommitId) ObjectIds.of(source.getCommit().getObjectId()));
    }

    // the branch the pull request comes from
    @NotNull
    public BranchRef2 getSourceBranch() {
        return source.getBranch();
    }

    // the branch the pull request goes into
    @NotNull
    public BranchRef2 getTargetBranch() {
        return destination.getBranch();
    }

    // the target branch's commit the pull request was made against
    @NotNull
    public GitObjectId getTargetCommitId() {
        return destination.getCommit().getObjectId();
    }

    // the pull request as review properties: its author and creation date (the review's tag) and its source head
    @NotNull
    public ReviewProperties getProperties() {
        java.util.Map<String, String> values = new java.util.HashMap<>();
        values.put("tag", "pulls/" + id);
        values.put("tagger", authorId);
        values.put("date", String.valueOf(created.getTime()));
        values.put("source-head", source.getCommit().getObjectId().getName());
        return new ReviewProperties(values);
    }

    // the commit the pull request brings in; Bitbucket lists open pull requests only, so every one has its source commit as tip,
    // a synced one (refs/pulls/<n>) the hosting service's merge commit whose second parent is the source commit
    @Nullable
    public CommitId getTip() {
        return (CommitId) ObjectIds.of(mergeTip != null ? mergeTip : source.getCommit().getObjectId());
    }

    @NotNull
    public PullRequest withMergeTip(@Nullable GitObjectId mergeTip) {
        this.mergeTip = mergeTip;
        return this;
    }

    // the commit the pull request was merged with: none, as only open pull requests are listed
    @Nullable
    public CommitId getMergeCommit() {
        return null;
    }

    @Override
    public long getNumber() {
        return id;
    }

    @NotNull
    public PullRequestEndpoint getDestination() {
        return destination;
    }

    @NotNull
    public PullRequestEndpoint getSource() {
        return source;
    }

    @NotNull
    public Date getCreated() {
        return created;
    }

    @NotNull
    @Override
    public Date getCreatedDate() {
        return created;
    }

    @NotNull
    @Override
    public PullRequestEndpoint getHeadRef() {
        return source;
    }

    @NotNull
    @Override
    public PullRequestEndpoint getBaseRef() {
        return destination;
    }

    @NotNull
    @Override
    public String getAuthorName() {
        return authorId;
    }

    @Override
    public boolean isSource() {
        return false;
    }

    @NotNull
    @Override
    public RepositoryHandle getRepositoryHandle() {
        return destination.getRepositoryHandle();
    }

    @NotNull
    @Override
    public PullRequestData getItem() {
        return this;
    }

    @NotNull
    public String getAuthorId() {
        return authorId;
    }

    @NotNull
    @Override
    public String getTitle() {
        return title;
    }

    @Nullable
    @Override
    public String getDescription() {
        return description;
    }

    // the title, and the description after an empty line
    @NotNull
    public String getText() {
        return description == null || description.isEmpty() ? title : title + "\n\n" + description;
    }

    // the users asked to review it (user names)
    @NotNull
    public List<String> getAssignees() {
        return reviewers;
    }

    // the versions of the pull request to edit: a Bitbucket pull request has one, the one on the server
    @NotNull
    public List<PullRequest> getVersions() {
        return Collections.singletonList(this);
    }

    // as a pull request info (review provider) the pull request stands for itself
    @NotNull
    @Override
    public PullRequest getPullRequest() {
        return this;
    }

    @Override
    public void writeBody(@NotNull RichText text, @NotNull RowCollector rowCollector) {
        text.appendBold(title);
        if (description != null && !description.isEmpty()) {
            text.newLines(2);
            text.append(description);
        }
    }

    @Override
    public void writeDetails(@NotNull RichText text, @NotNull RowCollector rowCollector) {
        text.append("#" + id + " by ");
        text.appendBold(authorId);
        text.append(" from branch ");
        text.appendBold(source.getBranch().getShortName());
        text.append(" to branch ");
        text.appendBold(destination.getBranch().getShortName());
        text.append(" (" + getState().toLowerCase(Locale.ROOT) + ")");
    }

    // the commits of the source side (what the pull request brings in)
    @NotNull
    public List<GitObjectId> getSourceKeys() {
        return Collections.singletonList(ObjectIds.of(source.getCommit().getObjectId()));
    }

    // the commits of the target side (what it is merged into)
    @NotNull
    public List<GitObjectId> getTargetKeys() {
        return Collections.singletonList(ObjectIds.of(destination.getCommit().getObjectId()));
    }

    @NotNull
    public List<PullRequestCommit> getCommits() {
        return Collections.singletonList(new PullRequestCommit(ObjectIds.of(source.getCommit().getObjectId())));
    }

    public boolean isMerged() {
        return getMergeCommit() != null;
    }

    // closed without being merged
    public boolean isAbandoned() {
        return getTip() == null && getMergeCommit() == null;
    }

    // marked as work in progress by its title
    public boolean isDraft() {
        String lower = title.toLowerCase(Locale.ROOT);
        return lower.startsWith("draft:") || lower.startsWith("[draft]") || lower.startsWith("wip:") || lower.startsWith("[wip]");
    }

    @NotNull
    public String getState() {
        return isMerged() ? "MERGED" : isAbandoned() ? "DECLINED" : "OPEN";
    }

    // the last change known of the pull request: the list gives its creation date only
    @NotNull
    public Date getUpdated() {
        return created;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PullRequest && ((PullRequest) o).id == id && ((PullRequest) o).destination.getUrl().equals(destination.getUrl());
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id) * 31 + destination.getUrl().hashCode();
    }

    @Override
    public String toString() {
        return "#" + id + " " + title;
    }

    // the branches a pull request goes from and to
    public static final class Refs {
        private final Branch sourceBranch;
        private final Branch targetBranch;
        @Nullable
        private final CommitId sourceId;

        Refs(@NotNull Branch sourceBranch, @NotNull Branch targetBranch, @Nullable CommitId sourceId) {
            this.sourceBranch = sourceBranch;
            this.targetBranch = targetBranch;
            this.sourceId = sourceId;
        }

        // the source branch's commit
        @Nullable
        public CommitId getSourceId() {
            return sourceId;
        }

        @NotNull
        public Branch getSourceBranch() {
            return sourceBranch;
        }

        @NotNull
        public Branch getTargetBranch() {
            return targetBranch;
        }
    }
}
