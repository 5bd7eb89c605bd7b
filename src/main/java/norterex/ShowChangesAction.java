package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Shows changes. In the repository window: the selected file compared in a compare window (working tree vs. Index
// when it has unstaged changes, else Index vs. HEAD when it is staged, or working tree vs. HEAD with the compare setting
// "compare with working tree"), two selected files with each other, otherwise in the Changes panel.
// In the log window (Compare): the changes of the selected commit (of the file selected in its Files list, if any) against
// its first parent, as a unified diff; with two commits selected, the file selected in the Files list between them.
public final class ShowChangesAction extends MenuBuilder {
    @Nullable
    private final CommitSelectionModel files;
    @Nullable
    private final PanelManager panels;
    @Nullable
    private final LogModel logModel;
    @Nullable
    private final CertificateStore window;
    @Nullable
    private final ActionHost host;
    @Nullable
    private final CompareRunner runner;
    @Nullable
    private final RowCollector rows;

    public ShowChangesAction(@NotNull CommitSelectionModel files, @NotNull PanelManager panels, @NotNull ActionHost host,
                             @NotNull Model configurationModel) {
        super("Show Changes");
        RepositoryPanel panel = ((ChangesViewContext) host).context;
        this.files = files;
        this.panels = panels;
        this.logModel = null;
        this.window = null;
        this.host = host;
        this.runner = new CompareRunner(panel.getAppSettings().getCompareSettings());
        this.rows = panel.appContext.getLogger();
    }

    public ShowChangesAction(@NotNull LogModel logModel, @NotNull FileActionContext fileActions, RefreshOptions2 refreshOptions,
                             Session session, CertificateStore window, @NotNull ActionContext context) {
        super("Compare");
        this.files = null;
        this.panels = null;
        this.logModel = logModel;
        this.window = window;
        this.host = null;
        this.runner = null;
        this.rows = null;
    }

    @Override
    public boolean isEnabled() {
        if (files != null) {
            return files.getFileSelection().isSingle() || files.getFileSelection().size() == 2;
        }
        CommitItem commit = logModel.getSingleCommit(false, true);
        return (commit != null && commit.getId() != null || pairFile() != null) && logModel.getRoot(false) != null;
    }

    @Override
    protected void perform() {
        if (panels != null) {
            ActionHandler compare = files.getFileSelection().size() == 2 ? createCompare(files.getFileSelection().getChanges())
                    : createCompare(files.getFileSelection().getSingleChange());
            if (compare != null) {
                host.getTaskQueue().submit(compare);
            } else {
                panels.showPanel("changes");
            }
            return;
        }
        CommitItem item = logModel.getSingleCommit(false, true);
        ConnectionSettings root = logModel.getRoot(false);
        TreeDiff pair = item == null ? pairFile() : null;
        if ((item == null || item.getId() == null) && pair == null || root == null) {
            return;
        }
        File workTree = root.getRoot();
        String commitId = (pair != null ? pair.getCommit() : item.getId()).getName();
        String baseId = pair != null ? pair.getBase().getName() : null;
        TreeDiff file = logModel.getSelectedFile();  // a file selected in the Files list: its changes only
        RepoPath path = file != null ? file.getRepository() : logModel.getPath();
        Thread worker = new Thread(() -> {
            String text;
            try {
                text = diffWithParent(workTree, commitId, baseId, path);
            } catch (IOException e) {
                text = "The changes of " + commitId + " could not be read: " + e.getMessage();
            }
            String content = text;
            Resolver.asyncExec(() -> GitSelectionAction.showText(window != null ? window : new CertificateStore(null),
                    "Changes of " + (pair != null ? pair.getMetadata().describe() : commitId.substring(0, Math.min(8, commitId.length()))), content));
        }, "Compare " + commitId);
        worker.setDaemon(true);
        worker.start();
    }

    // working tree vs. Index for unstaged changes (also of untracked files), else Index vs. HEAD for staged ones
    @Nullable
    private ActionHandler createCompare(@Nullable FileEntry entry) {
        if (entry == null) {
            return null;
        }
        WorktreeState worktree = entry.getWorktreeState();
        IndexState index = entry.getIndexState();
        if (worktree == WorktreeState.MODIFIED || worktree == WorktreeState.TYPE_CHANGED || worktree == WorktreeState.UNTRACKED
                || worktree == WorktreeState.UNVERSIONED) {
            return new CompareWorkingTreeWithIndex(entry.getFile(), runner, false, rows);
        }
        if (index != null && index != IndexState.CONFLICT && index.getKind() != ChangeKind.UNCHANGED) {
            return runner.getSettings().isCompareWithWorkingTree() ? new CompareWorkingTreeWithHead(entry.getFile(), runner, false, rows)
                    : new IndexVsHeadCompare(entry.getFile(), runner, false, rows);
        }
        return null;
    }

    // two selected files: the one compared with the other, as they are in the working tree
    @NotNull
    private ActionHandler createCompare(@NotNull java.util.Collection changes) {
        java.util.Iterator<?> it = changes.iterator();
        return new CompareWorkingTreeFiles(((FileEntry) it.next()).getFile(), false, ((FileEntry) it.next()).getFile(), false, runner);
    }

    // the file of the Files list of two selected commits (its base the older one), null if none
    @Nullable
    private TreeDiff pairFile() {
        TreeDiff file = logModel.getSelectedFile();
        return logModel.getCommitCount() == 2 && file != null && file.getMetadata() != null ? file : null;
    }

    // the unified diff of the commit against the base, or its first parent (against the empty tree for a root commit)
    @NotNull
    static String diffWithParent(@NotNull File workTree, @NotNull String commitId, @Nullable String baseId, @NotNull RepoPath path) throws IOException {
        try (Git git = RepoContext2.openGit(workTree); RevWalk walk = new RevWalk(git.getRepository())) {
            Repository repository = git.getRepository();
            RevCommit commit = walk.parseCommit(ObjectId.fromString(commitId));
            ObjectId parentTree = baseId != null ? walk.parseCommit(ObjectId.fromString(baseId)).getTree()
                    : commit.getParentCount() > 0 ? walk.parseCommit(commit.getParent(0)).getTree() : null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (DiffFormatter formatter = new DiffFormatter(out)) {
                formatter.setRepository(repository);
                formatter.setDetectRenames(true);
                formatter.getRenameDetector().setRenameLimit(TreeRenameDetector.renameLimit(repository.getConfig()));
                if (!path.isRoot() && baseId == null) {  // the log of a path: the path's changes, under its name at the commit as the log follows it
                    formatter.setPathFilter(org.eclipse.jgit.treewalk.filter.PathFilterGroup.createFromStrings(namesAt(repository, commit, path.getPath())));
                }
                for (org.eclipse.jgit.diff.DiffEntry entry : formatter.scan(parentTree, commit.getTree())) {  // of two commits: the file's change, a rename with its source
                    if (baseId == null || path.isRoot() || path.getPath().equals(entry.getNewPath()) || path.getPath().equals(entry.getOldPath())) {
                        String header = ChangesPanel.binary(repository, entry.getDiffAttribute()) || ChangesPanel.binary(repository, entry.getChangeType() == org.eclipse.jgit.diff.DiffEntry.ChangeType.DELETE ? entry.getOldPath() : entry.getNewPath())
                                ? org.eclipse.jgit.util.RawParseUtils.decode(formatter.toFileHeader(entry).getBuffer()) : null;
                        if (header != null) {  // the binary or -diff attribute (the working tree's, as git reads it, or the commit's): git show says the binary files differ
                            out.write((header.substring(0, header.contains("\n--- ") ? header.indexOf("\n--- ") + 1 : header.length()) + "Binary files differ\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                        } else {
                            formatter.format(entry);
                        }
                    }
                }
            }
            return out.toString(EncodingResolver.resolve(repository.getConfig().getString("gui", null, "encoding"), java.nio.charset.Charset.defaultCharset().name()));
        }
    }

    // the names of the logged path at the commit, its renames followed from HEAD back to it as the log follows them
    // (RevisionLoader): the new and the old name at the commit that renamed it
    @NotNull
    static java.util.Set<String> namesAt(@NotNull Repository repository, @NotNull RevCommit commit, @NotNull String path) throws IOException {
        String[] name = {path};
        try (RevWalk walk = new RevWalk(repository)) {
            org.eclipse.jgit.revwalk.FollowFilter filter = org.eclipse.jgit.revwalk.FollowFilter.create(path, TreeRenameDetector.diffConfig(repository.getConfig()));
            filter.setRenameCallback(new org.eclipse.jgit.revwalk.RenameCallback() {
                @Override
                public void renamed(org.eclipse.jgit.diff.DiffEntry entry) {
                    name[0] = entry.getOldPath();
                }
            });
            walk.setTreeFilter(filter);
            walk.setRewriteParents(false);  // each commit filtered as it comes: its rename is told before it is returned
            walk.markStart(walk.parseCommit(repository.resolve(org.eclipse.jgit.lib.Constants.HEAD)));
            for (String before = name[0]; ; before = name[0]) {
                RevCommit next = walk.next();
                if (next == null || next.equals(commit)) {
                    return new java.util.LinkedHashSet<>(next == null ? java.util.List.of(path) : java.util.List.of(before, name[0]));
                }
            }
        }
    }
}
