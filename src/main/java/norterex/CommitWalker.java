package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Walks the commits between start and exclude commits with JGit (ahead/behind lists, merged checks).
public final class CommitWalker {
    private final Repository repository;
    private final Set<GitObjectId> starts = new LinkedHashSet<>();
    private final Set<GitObjectId> excludes = new LinkedHashSet<>();
    private final Set<GitObjectId> hidden = new LinkedHashSet<>();

    private CommitWalker(@NotNull Repository repository) {
        this.repository = repository;
    }

    @NotNull
    public static CommitWalker of(@NotNull RepoContext2 context) {
        return new CommitWalker(context.getRepository());
    }

    @NotNull
    public static CommitWalker create(@NotNull CommitDispatcher dispatcher) {
        return new CommitWalker(dispatcher.getRepository());
    }

    // whether ancestor is reachable from (or equal to) commit; false when one of them does not exist
    public static boolean isAncestor(@NotNull RefLabel commit, @NotNull RefLabel ancestor, @NotNull RepoContext2 context, @NotNull CancellationToken cancel) throws ApiException3 {
        GitObjectId tip = context.resolveLabel(commit);
        GitObjectId base = context.resolveLabel(ancestor);
        return tip != null && base != null && contains(base, tip, context, cancel);
    }

    // whether commit is reachable from (or equal to) tip
    public static boolean contains(@NotNull GitObjectId commit, @NotNull GitObjectId tip, @NotNull RepoContext2 context, @NotNull CancellationToken cancel) throws ApiException3 {
        try (RevWalk walk = new RevWalk(context.getRepository())) {
            return walk.isMergedInto(walk.parseCommit(toId(commit)), walk.parseCommit(toId(tip)));
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    // excludes the tips of all refs of the repository but HEAD, so that reaches() tells whether the starts are on a ref
    public static void configure(@NotNull CommitWalker walker, @NotNull RepoContext2 context) throws ApiException3 {
        for (org.eclipse.jgit.lib.Ref ref : context.getRefs()) {
            if (ref.getObjectId() != null && !org.eclipse.jgit.lib.Constants.HEAD.equals(ref.getName())) {
                walker.addExclude(ObjectIds.of(ref.getObjectId()));
            }
        }
    }

    // whether every start commit is reachable from an exclude commit
    public boolean reaches(@NotNull CancellationToken cancel) throws ApiException3 {
        List<GitObjectId> ahead = new ArrayList<>();
        walk(ahead, null, null, false, cancel);
        return ahead.isEmpty();
    }

    public void addStart(@NotNull GitObjectId id) {
        starts.add(id);
    }

    public void addExclude(@NotNull GitObjectId id) {
        excludes.add(id);
    }

    // commits reachable from hidden ones are left out of the start side only
    public void addHidden(@NotNull GitObjectId id) {
        hidden.add(id);
    }

    // true when the exclude commits are all reachable from the start commits (e.g. HEAD from its upstream: pushed)
    public boolean isFullyMerged(@NotNull CancellationToken cancel) throws ApiException3 {
        List<GitObjectId> behind = new ArrayList<>();
        walk(null, behind, null, false, cancel);
        return behind.isEmpty();
    }

    public int walk(@Nullable List ahead, @Nullable List behind, @Nullable List mergeBases, @NotNull CancellationToken cancel) throws ApiException3 {
        return walk(ahead, behind, mergeBases, false, cancel);
    }

    // ahead: reachable from the starts only; behind: reachable from the excludes only; mergeBases: the merge bases of both.
    // Returns the number of commits walked.
    public int walk(@Nullable List ahead, @Nullable List behind, @Nullable List mergeBases, boolean firstParent, @NotNull CancellationToken cancel) throws ApiException3 {
        try (RevWalk walk = new RevWalk(repository)) {
            int walked = 0;
            if (ahead != null) {
                Set<GitObjectId> uninteresting = new LinkedHashSet<>(excludes);
                uninteresting.addAll(hidden);
                walked += collect(walk, starts, uninteresting, ahead, firstParent, cancel);
            }
            if (behind != null) {
                walked += collect(walk, excludes, starts, behind, firstParent, cancel);
            }
            if (mergeBases != null && !starts.isEmpty() && !excludes.isEmpty()) {
                walk.reset();
                walk.setRevFilter(RevFilter.MERGE_BASE);
                for (GitObjectId id : starts) {
                    walk.markStart(walk.parseCommit(toId(id)));
                }
                for (GitObjectId id : excludes) {
                    walk.markStart(walk.parseCommit(toId(id)));
                }
                for (RevCommit commit = walk.next(); commit != null; commit = walk.next()) {
                    mergeBases.add(ObjectIds.of(commit));
                    walked++;
                }
            }
            return walked;
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    private static int collect(@NotNull RevWalk walk, @NotNull Set<GitObjectId> from, @NotNull Set<GitObjectId> notFrom, @NotNull List result,
                               boolean firstParent, @NotNull CancellationToken cancel) throws IOException {
        if (from.isEmpty()) {
            return 0;
        }
        walk.reset();
        walk.setRevFilter(RevFilter.ALL);
        walk.setFirstParent(firstParent);
        walk.sort(org.eclipse.jgit.revwalk.RevSort.TOPO);  // walks all first: with clock skew a walk by the dates takes commits of notFrom
        for (GitObjectId id : from) {
            walk.markStart(walk.parseCommit(toId(id)));
        }
        for (GitObjectId id : notFrom) {
            walk.markUninteresting(walk.parseCommit(toId(id)));
        }
        int count = 0;
        for (RevCommit commit = walk.next(); commit != null; commit = walk.next()) {
            if (cancel.isCancelled()) {
                throw new ApiException3("Operation cancelled.");
            }
            result.add(ObjectIds.of(commit));
            count++;
        }
        return count;
    }

    @NotNull
    private static ObjectId toId(@NotNull GitObjectId id) {
        return ObjectId.fromString(id.getName());
    }
}
