/*
 * Chooses what a checkout should target and carries that choice. Each create method schedules a
 * load that reads branches from the repository and returns a callback, which opens CheckOutDialog
 * with the results. The dialog's task then builds a CommitTarget and passes it to a
 * TargetConsumer. createFromSelection picks between the branch-based and commit-based loads, and
 * create supplies a consumer that schedules a CheckOutTask. A CommitTarget holds the chosen ref,
 * an optional target branch and two flags, plus a merged set attached afterwards through merging.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitTarget {
    /**
     * Chosen ref; never null once constructed.
     */
    private final RefLabel commit;
    /**
     * Null is allowed here.
     */
    private final Branch target;
    private final boolean pushed;
    private final boolean merge;
    // the branches whose new commits are merged (merge): those the Check Out dialog names
    @NotNull
    private Set<Branch> merged = Collections.emptySet();

    /**
     * Collects in the background the branches that track the given branch and lets the user choose the target.
     */
    public static void createCheckOut(final Branch branch, final ProjectEntry2 project, TaskScheduler registrar, @NotNull TargetConsumer consumer) {
        if (consumer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        // Only local branches are accepted; the tracking lookup below compares destinations with
        // this branch's full name.
        Assertions.assertTrue(branch.isLocal(true));

        // Everything up to the returned callback is the load step, and the repository handle is
        // closed before the dialog is built.
        registrar.scheduleLoad((options, progress, q, certificates) -> {
            final Set<Branch> unmerged = new HashSet();
            final Set<Branch> ahead = new HashSet();
            final Set<Branch> behind = new HashSet();

            RefSnapshot storeContent;
            try (RepoHandle handle = new RepoHandle(project, ClientSession.MUST_EXIST)) {
                RepoContext2 context = handle.getContext();
                GitObjectId id = context.resolve(branch);
                // If the branch does not resolve, all three sets stay empty, but a snapshot is
                // still taken.
                if (id != null) {
                    Branch localBranch = context.getCurrentBranch();
                    RefCatalog catalog = RefCatalog.load(context, handle.getSettings());
                    Iterator iterator = handle.getSettings().iterator();
                    while (iterator.hasNext()) {
                        // The single-element list gives one pass per ref, so continue skips to the
                        // next ref.
                        for (RefEndpoints stream : Collections.singletonList(catalog.getEndpoints(new BranchRef2(((org.eclipse.jgit.lib.Ref) iterator.next()).getName())))) {
                            // Only refs whose destination is this branch count; each such source
                            // is a branch set up to track it.
                            if (stream == null || stream.getDestination() == null || !stream.getDestination().getFullName().equals(branch.getFullName())) {
                                continue;
                            }

                            Branch source = Branch.of(stream.getSource().getFullName());
                            // The current branch is never offered as a source.
                            if (Objects.equals(localBranch, source)) {
                                continue;
                            }

                            // Every remaining source is listed, whatever its commit relation.
                            unmerged.add(source);

                            GitObjectId sid = context.resolve(source);
                            // Sources that do not resolve, or for which the first containment
                            // check holds, fall in neither ahead nor behind; the rest are split by
                            // the reverse check.
                            if (sid != null && !CommitWalker.contains(sid, id, context, q)) {
                                if (CommitWalker.contains(id, sid, context, q)) {
                                    behind.add(source);
                                } else {
                                    ahead.add(source);
                                }
                            }
                        }
                    }
                }

                // Taken inside the try, so it reads the context while the handle is still open.
                storeContent = RefSnapshots.of(context);
            }

            // Runs after loading and receives the certificate store; the dialog's task reports the
            // choice to consumer.
            return certificateStore -> {
                CheckOutDialog dialog = new CheckOutDialog(branch, unmerged, ahead, behind, storeContent, certificateStore);
                dialog.show(new CommitTargetTask(dialog, consumer));
            };
        });
    }

    /**
     * Collects in the background the remote branches pointing at the given commit and lets the user choose the target.
     */
    public static void createSingle(final GitObjectId id, final ProjectEntry2 project, TaskScheduler registrar, @NotNull TargetConsumer consumer) {
        if (consumer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        registrar.scheduleLoad((options, progress, q, certificates) -> {
            final Set<Branch> branches = new HashSet();
            RefSnapshot storeContent;
            try (RepoHandle handle = new RepoHandle(project, ClientSession.MUST_EXIST)) {
                RepoContext2 context = handle.getContext();
                List sliders = new ArrayList();
                Branch local = context.getCurrentBranch();

                // The same list is given for all three outputs, so every collected entry lands in
                // one list.
                RefUtils.collect(sliders, sliders, sliders, context.getRefList());

                for (RefEntry entry : (List<RefEntry>) sliders) {
                    Branch b = entry.getRef();
                    // Keeps remote branches that point exactly at id, other than the current
                    // branch.
                    if (b.isRemote() && Objects.equals(id, entry.getCommitId()) && !Objects.equals(b, local)) {
                        branches.add(b);
                    }
                }

                // The snapshot is built from the same collected refs, together with the current
                // branch.
                storeContent = RefSnapshots.fromRefs(RefIndex.of(sliders), local);
            }

            return certificateStore -> {
                // No source branch and no ahead or behind sets, since only the commit id is known.
                CheckOutDialog dialog = new CheckOutDialog(null, branches, Collections.emptySet(), Collections.emptySet(), storeContent, certificateStore);
                dialog.show(new CommitIdTargetTask(dialog, consumer, id));
            };
        });
    }

    /**
     * Loads the state of commits selected in the commit graph.
     */
    public static void createFromSelection(CommitDecoration decoration, ConnectionSettings env, TaskScheduler registrar, @NotNull TargetConsumer consumer) {
        if (consumer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        List<Branch> localBranches = new ArrayList();
        List<Branch> remoteBranches = new ArrayList();

        for (BranchItem item : (List<BranchItem>) decoration.getBranchItems()) {
            Branch b = Branch.of(item.getRef().getFullName());
            if (b.isLocal(false)) {
                localBranches.add(b);
            } else if (b.isRemote() && !Objects.equals(env.getActiveBranch(), b)) {
                remoteBranches.add(b);
            }
        }

        // a remote branch whose local branch of its name is here too: that one is checked out (a new one of the name failed)
        remoteBranches.removeIf(remote -> localBranches.stream().anyMatch(local -> remote.getShortName().substring(remote.getShortName().indexOf('/') + 1).equals(local.getShortName())));
        // Example: a local "feature" with "origin/feature" gives indexOf 6, substring(7) =
        // "feature", so the remote is dropped; one local branch remains and createCheckOut runs. A
        // name without '/' has indexOf -1 and is compared whole. Any other mix, including no local
        // branch at all, goes to createSingle with the commit id.
        if (localBranches.size() == 1 && remoteBranches.isEmpty()) {
            CommitTarget.createCheckOut(localBranches.get(0), env, registrar, consumer);
        } else {
            CommitTarget.createSingle(decoration.getCommitId(), env, registrar, consumer);
        }
    }

    /**
     * Returns a consumer that, for each selected target, schedules a CheckOutTask described as
     * "Check Out"; the arguments are checked for null before the consumer is built.
     */
    public static TargetConsumer create(@NotNull final ProjectEntry2 project, TaskScheduler registrar, @NotNull final StashOptionsProvider stashOptions, @NotNull final BranchTargetOptions branchTarget, final CommandSource commands, @NotNull final CertificateStore contextProvider) {
        if (project == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (stashOptions == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
        }
        if (branchTarget == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (contextProvider == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        return selected -> {
            if (project == null) {
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
            } else if (stashOptions == null) {
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
            } else if (branchTarget == null) {
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
            } else if (contextProvider == null) {
                throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
            } else {
                CheckOutTask task = new CheckOutTask(project, selected, stashOptions, branchTarget, contextProvider);
                registrar.schedule(task, CheckOutTask.createDescriptor("Check Out", commands));
            }
        };
    }

    /**
     * Factory that rejects a null label; target may be null and both flags may take any value.
     */
    public static CommitTarget of(@NotNull RefLabel label, @Nullable Branch target, boolean pushed, boolean merge) {
        if (label == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        return new CommitTarget(label, target, pushed, merge);
    }

    private CommitTarget(@NotNull RefLabel commit, @Nullable Branch target, boolean pushed, boolean merge) {
        if (commit == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.commit = commit;
            this.target = target;
            this.pushed = pushed;
            this.merge = merge;
        }
    }

    @NotNull
    public RefLabel getCommit() {
        RefLabel result = this.commit;
        if (result == null ) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return result;
        }
    }

    @Nullable
    public Branch getTarget() {
        return this.target;
    }

    public boolean isPushed() {
        return this.pushed;
    }

    public boolean isMerge() {
        return this.merge;
    }

    /**
     * Stores the given set without copying and returns this same instance, so the target is
     * changed in place; until this is called, merged is empty.
     */
    @NotNull
    CommitTarget merging(@NotNull Set<Branch> branches) {
        this.merged = branches;
        return this;
    }

    @NotNull
    public Set<Branch> getMerged() {
        return this.merged;
    }
}
