/*
 * Immutable entry built only through create, holding a repository, a closed flag and a pull
 * request record. loadPulls is separate from the entry and lists the refs under "pulls" in a
 * session's repository refs. getFilter, getPullRequest and getItem all return the same record.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Entry holding a repository, a closed flag and a pull request record.
 */
public class PullRequestQuery extends AbstractEntry
{

    @NotNull
    public static PullRequestQuery create(@NotNull RepositoryId id, boolean closed, @NotNull RevisionRecord filter)
    {
        return new PullRequestQuery(id, closed, filter);
    }

    @NotNull
    public static List loadPulls(ClientSession session)
    {
        RepoContext2 ctx = session.getRepositoryContext();
        // Builds a ref tree from the current refs, finds the "pulls" branch in it and returns that
        // branch's children.
        RefMap map = RefMap.create(ctx.getRefs(), false);
        BranchRef remote = RefUtils.refOf("pulls", map);
        return map.getChildren(remote);
    }

    private final RepositoryId repository;
    private final boolean closed;
    private final RevisionRecord filter;

    private PullRequestQuery(@NotNull RepositoryId id, boolean closed, @NotNull RevisionRecord filter)
    {
        super();
        this.repository = id;
        this.closed = closed;
        this.filter = filter;
    }

    @Override
    public boolean isSource()
    {
        // The closed flag given to create is what isSource reports.
        return this.closed;
    }

    @NotNull
    public RevisionRecord getFilter()
    {
        return this.filter;
    }

    @NotNull
    public RepositoryId getRepository()
    {
        return this.repository;
    }

    @Override
    @NotNull
    public RepositoryHandle getRepositoryHandle()
    {
        return this.getRepository();
    }

    // the pull request record (as getFilter)
    @Override
    @NotNull
    public RevisionRecord getPullRequest()
    {
        return this.getFilter();
    }

    @Override
    @NotNull
    public PullRequestData getItem()
    {
        return this.getFilter();
    }

}
