package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An action of the files view that runs a Git command (JGit) on the single selected repository:
// the command runs in the background, a failure is shown in an error dialog.
public abstract class GitSelectionAction extends SelectionAction {

    // the Git work of an action
    @FunctionalInterface
    protected interface GitWork {
        void run(@NotNull Git git) throws GitAPIException, IOException;
    }

    protected GitSelectionAction(@NotNull CommitSelectionModel model, @NotNull ActionOwner owner) {
        super(model, owner);
    }

    // applicable by default when exactly one repository is selected
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return getModel().getSingleSelection() != null;
    }

    // the working tree of the selected repository
    @NotNull
    protected File getWorkTree() {
        return getModel().requireSingleSelection().getDirectory();
    }

    // while set, the one repository of the selected files an action works on (see getSelectedChanges)
    @Nullable
    File filesRepository;

    // the repository of the selected files when they share one: a submodule's, its files listed in its parent's view
    @NotNull
    protected File getFilesWorkTree() {
        java.util.Set<File> repositories = new java.util.LinkedHashSet<>();
        for (Object change : getSelectedChanges()) {
            repositories.add(((FileEntry) change).getFile().getRepo());
        }
        return repositories.size() == 1 ? repositories.iterator().next() : getModel().requireSingleSelection().getDirectory();
    }

    // runs the part once for each repository of the selected files (a submodule's, listed in its parent's view), with
    // getSelectedPaths and getFilesWorkTree giving that repository's meanwhile
    protected void forEachFilesRepository(@NotNull Runnable part) {
        java.util.Set<File> repositories = new java.util.LinkedHashSet<>();
        for (Object change : getModel().getFileSelection().getChanges()) {
            repositories.add(((FileEntry) change).getFile().getRepo());
        }
        try {
            for (File repository : repositories) {
                filesRepository = repository;
                part.run();
            }
        } finally {
            filesRepository = null;
        }
    }

    // the selected files (those of filesRepository while it is set)
    @NotNull
    protected List<Object> getSelectedChanges() {
        List<Object> changes = new ArrayList<>();
        for (Object change : getModel().getFileSelection().getChanges()) {
            if (filesRepository == null || filesRepository.equals(((FileEntry) change).getFile().getRepo())) {
                changes.add(change);
            }
        }
        return changes;
    }

    // the branch selected alone in the Branches view (a remote one as remote/branch); null when there is none
    @Nullable
    protected String getSelectedBranch() {
        List items = getModel().getBranchModel().getSelectedItems();
        return items.size() == 1 ? ((CommitDecoration) items.get(0)).getBranchName() : null;
    }

    // the full name (refs/heads/..., refs/remotes/...) of the branch selected alone in the Branches view; null when there is none
    @Nullable
    protected String getSelectedBranchRef() {
        return getSelectedBranch() != null ? ((CommitTree.RefItem) getModel().getBranchModel().getSelectedItems().get(0)).refName : null;
    }

    // the tag selected alone in the Branches view (refs/tags/<name>); null when there is none
    @Nullable
    protected String getSelectedTag() {
        List items = getModel().getBranchModel().getSelectedItems();
        return items.size() == 1 && CommitTree.TAGS.equals(((CommitTree.RefItem) items.get(0)).group) ? ((CommitTree.RefItem) items.get(0)).refName : null;
    }

    // the branch selected alone in the Branches view while it has the focus (as the Finish Hotfix takes
    // it: the view keeps a selection, e.g. the branch checked out before, when the menu bar is used elsewhere); else null
    @Nullable
    protected String getFocusedBranch() {
        return getModel().isBranchesSelected() ? getSelectedBranch() : null;
    }

    // the local branch selected in the Branches view (selected: getFocusedBranch()), else the current branch
    @NotNull
    protected static String branchOf(@NotNull Git git, @Nullable String selected) throws IOException {
        return selected != null && git.getRepository().exactRef(org.eclipse.jgit.lib.Constants.R_HEADS + selected) != null ? selected : git.getRepository().getBranch();
    }

    // the files a merge stopped on, as the merge routes report them: the conflicting ones, and those it could not write
    @NotNull
    static String mergeProblems(@NotNull org.eclipse.jgit.api.MergeResult result) {
        return (result.getConflicts() != null ? " (conflicts in " + result.getConflicts().keySet() + ")" : "")
                + (result.getFailingPaths() != null ? " " + result.getFailingPaths().keySet() : "");
    }

    // as git, a file merged with the other side's change of its executable bit gets that bit in the working tree (JGit
    // writes the merged text with the old mode, so the file showed as changed); the paths are those changed since before
    static void applyModes(@NotNull Git git, @Nullable org.eclipse.jgit.lib.ObjectId before) throws IOException {
        if (before == null || !git.getRepository().getConfig().getBoolean("core", "filemode", true)) {
            return;
        }
        try (org.eclipse.jgit.treewalk.TreeWalk walk = new org.eclipse.jgit.treewalk.TreeWalk(git.getRepository())) {
            walk.addTree(git.getRepository().parseCommit(before).getTree());
            walk.addTree(new org.eclipse.jgit.dircache.DirCacheIterator(git.getRepository().readDirCache()));
            walk.setRecursive(true);
            walk.setFilter(org.eclipse.jgit.treewalk.filter.TreeFilter.ANY_DIFF);
            while (walk.next()) {
                File file = new File(git.getRepository().getWorkTree(), walk.getPathString());
                boolean executable = walk.getFileMode(1) == org.eclipse.jgit.lib.FileMode.EXECUTABLE_FILE;
                if ((executable || walk.getFileMode(1) == org.eclipse.jgit.lib.FileMode.REGULAR_FILE) && file.isFile()
                        && git.getRepository().getFS().canExecute(file) != executable) {
                    git.getRepository().getFS().setExecute(file, executable);
                }
            }
        }
        // a conflicting file gets the mode the merge of the sides' modes gives, as git writes it (JGit: without the bit)
        org.eclipse.jgit.dircache.DirCache index = git.getRepository().readDirCache();
        for (int i = 1; i < index.getEntryCount(); i++) {  // added by both: ours
            org.eclipse.jgit.dircache.DirCacheEntry base = index.getEntry(Math.max(i - 2, 0)), ours = index.getEntry(i - 1), theirs = index.getEntry(i);
            if (ours.getStage() == 2 && theirs.getStage() == 3 && ours.getPathString().equals(theirs.getPathString())) {
                File file = new File(git.getRepository().getWorkTree(), ours.getPathString());
                org.eclipse.jgit.lib.FileMode mode = ours.getFileMode() == base.getFileMode() && base.getStage() == 1 && base.getPathString().equals(ours.getPathString()) ? theirs.getFileMode() : ours.getFileMode();
                if (file.isFile() && (mode == org.eclipse.jgit.lib.FileMode.EXECUTABLE_FILE || mode == org.eclipse.jgit.lib.FileMode.REGULAR_FILE)) {
                    git.getRepository().getFS().setExecute(file, mode == org.eclipse.jgit.lib.FileMode.EXECUTABLE_FILE);
                }
            }
        }
    }

    // as the RebaseRunner: merges are kept (--preserve-merges) only when a commit to rebase onto upstream
    // is a merge, unless rebase.disablePreserveMerges (JGit's merge-preserving rebase threw on a root commit, so a rebase
    // onto an unrelated history failed)
    static boolean preserveMerges(@NotNull Git git, @NotNull String upstream) throws IOException {
        org.eclipse.jgit.lib.ObjectId head = git.getRepository().resolve(org.eclipse.jgit.lib.Constants.HEAD);
        if (head == null || new DisablePreserveMergesProperty().getValue()) {
            return false;
        }
        try (org.eclipse.jgit.revwalk.RevWalk walk = new org.eclipse.jgit.revwalk.RevWalk(git.getRepository())) {
            walk.markStart(walk.parseCommit(head));
            walk.markUninteresting(walk.parseCommit(git.getRepository().resolve(upstream)));
            walk.setRevFilter(org.eclipse.jgit.revwalk.filter.RevFilter.ONLY_MERGES);
            return walk.next() != null;
        }
    }

    // as git cherry-pick and git revert, not over staged changes (JGit's leave a staged new file untracked)
    static void refuseStagedChanges(@NotNull Git git, @NotNull String operation) throws GitAPIException, IOException {
        org.eclipse.jgit.api.Status status = git.status().call();
        if (!status.getAdded().isEmpty() || !status.getChanged().isEmpty() || !status.getRemoved().isEmpty()) {
            throw new IOException("Your local changes would be overwritten by " + operation + ". Commit or stash them first.");
        }
    }

    // as git flow's finishes, not over changed tracked files either (submodules aside): a file in the way of a later
    // target's checkout stopped a finish after the first target's merge
    static void refuseChangedFiles(@NotNull Git git) throws GitAPIException, IOException {
        org.eclipse.jgit.api.Status status = git.status().setIgnoreSubmodules(org.eclipse.jgit.submodule.SubmoduleWalk.IgnoreSubmoduleMode.ALL).call();
        if (!status.getModified().isEmpty() || !status.getMissing().isEmpty()) {
            throw new IOException("The working tree contains unstaged changes. Commit or stash them first.");
        }
    }

    // the commit of the ref (a branch, tag or stash) selected alone in the Branches view; null when there is none
    @Nullable
    protected String getSelectedCommit() {
        List items = getModel().getBranchModel().getSelectedItems();
        return items.size() == 1 ? ((CommitTree.RefItem) items.get(0)).commit : null;
    }

    // where a new branch or tag goes: the commit selected in the Journal, or in the focused Branches view (as its menu
    // takes it: the menu bar and the shortcuts reach this action there); null for HEAD
    @Nullable
    protected String getStartPoint() {
        CommitRow commit = getModel().getCommitMode().getSelectedCommit();
        return commit != null ? commit.getCommitId().getName() : getModel().isBranchesSelected() ? getSelectedCommit() : null;
    }

    // the repository-relative paths of the selected files
    @NotNull
    protected List<String> getSelectedPaths() {
        List<String> paths = new ArrayList<>();
        for (Object change : getSelectedChanges()) {
            paths.add(((FileEntry) change).getFilePath().getPath());
        }
        return paths;
    }

    // the Output view section of the command the current (background) thread runs
    private static final ThreadLocal<OutputHandle> OUTPUT = new ThreadLocal<>();

    // runs the work in the background on the selected repository; its output goes to a section of the Output view
    protected void runGit(@NotNull String title, @NotNull GitWork work) {
        File workTree = getWorkTree();
        String description = title + " in " + workTree.getName();
        OutputView view = owner.getOutput();
        OutputHandle output = view != null ? view.open(new OutputKey(description)) : null;
        owner.getRunner().runTask(title, description, (progress, token) -> {
            OUTPUT.set(output);
            try (Git git = RepoContext2.openGit(workTree)) {
                work.run(git);
                log(title + " done.");
                return null;
            } catch (GitAPIException | IOException | RuntimeException e) {  // a typed name git refuses ("a b"), a config value JGit cannot read, a tag of a tree to merge (ClassCastException): thrown unchecked
                if (UserCancelledException.isCause(e)) {  // the SSH login cancelled (ConnectorSessionFactory)
                    log(title + " cancelled.");
                    return null;
                }
                // JGit's reason is its cause's ("Invalid remote: origin" of a remote whose repository is gone: "...: not found."), as git names it
                String reason = e.getCause() == null || e.getCause().getMessage() == null || String.valueOf(e.getMessage()).contains(e.getCause().getMessage())
                        ? e.getMessage() : e.getMessage() + "\n" + e.getCause().getMessage();
                log(title + " failed: " + reason);
                return window -> Dialogs.showError(title, title + " failed.", reason, true, window);
            } finally {
                OUTPUT.remove();
            }
        });
    }

    // writes the text to the Output view section of the command running on this thread (see runGit)
    protected static void log(@NotNull String text) {
        OutputHandle output = OUTPUT.get();
        if (output != null) {
            output.append(text);
        }
    }

    // writes what a fetch did (the remote's messages and the updated refs) to the output; a ref it could not update
    // (locked, not a fast-forward) fails it, as git fetch
    protected static void log(@NotNull org.eclipse.jgit.transport.FetchResult result) throws org.eclipse.jgit.api.errors.TransportException {
        log("From " + result.getURI());
        if (!result.getMessages().isEmpty()) {
            log(result.getMessages());
        }
        for (org.eclipse.jgit.transport.TrackingRefUpdate update : result.getTrackingRefUpdates()) {
            log("  " + update.getOldObjectId().abbreviate(7).name() + ".." + update.getNewObjectId().abbreviate(7).name()
                    + "  " + update.getRemoteName() + " -> " + update.getLocalName() + " (" + update.getResult() + ")");
        }
        for (org.eclipse.jgit.transport.TrackingRefUpdate update : result.getTrackingRefUpdates()) {
            if (update.getResult().name().matches("REJECTED.*|.*_FAILURE")) {
                throw new org.eclipse.jgit.api.errors.TransportException("Could not update " + update.getLocalName() + ": " + update.getResult());
            }
        }
    }

    // the Git work of an action that uses a line of text the user entered
    @FunctionalInterface
    protected interface TextGitWork {
        void run(@NotNull Git git, @NotNull String text) throws GitAPIException, IOException;
    }

    // asks for a line of text; when one is given, runs the work with it in the background on the selected repository
    protected void askTextAndRunGit(@NotNull String askTitle, @NotNull String label, @Nullable String initial, @NotNull String title,
                                    @NotNull TextGitWork work) {
        String text = askText(askTitle, label, initial);
        if (text == null) {
            return;
        }
        runGit(title, git -> work.run(git, text));
    }

    // the stash selected in the branches view, else the most recent one; null (after a message) when there is none
    @Nullable
    protected org.eclipse.jgit.revwalk.RevCommit selectedStash(@NotNull String title) {
        String selected = getModel().getBranchModel().getSelectedStash();
        try (Git git = RepoContext2.openGit(getWorkTree())) {
            for (org.eclipse.jgit.revwalk.RevCommit stash : git.stashList().call()) {
                if (selected == null || selected.equals(stash.name())) {
                    return stash;
                }
            }
            Dialogs.showMessage(title, "The repository has no stash.", null, true, getWindow());
        } catch (IOException | GitAPIException e) {
            Dialogs.showError(title, "The stashes could not be read.", e.getMessage(), true, getWindow());
        }
        return null;
    }

    @NotNull
    protected CertificateStore getWindow() {
        ActionContext context = owner.getContext();
        return context instanceof CertificateStore ? (CertificateStore) context : new CertificateStore(null);
    }

    protected boolean confirm(@NotNull String title, @NotNull String message) {
        return confirm(title, message, null);
    }

    protected boolean confirm(@NotNull String title, @NotNull String message, @Nullable String details) {
        return Dialogs.showConfirm(title, message, details, null, true, getWindow());
    }

    // asks for a line of text; null when cancelled or left empty
    @Nullable
    protected String askText(@NotNull String title, @NotNull String label, @Nullable String initial) {
        return askText(getWindow(), title, label, initial);
    }

    // asks for a line of text in a modal dialog of the window; null when cancelled or left empty
    @Nullable
    protected static String askText(@NotNull CertificateStore window, @NotNull String title, @NotNull String label, @Nullable String initial) {
        String line = askLine(window, title, label, initial);
        return line == null || line.isEmpty() ? null : line;
    }

    // as askText, but a field left empty gives "": only Cancel gives null
    @Nullable
    static String askLine(@NotNull CertificateStore window, @NotNull String title, @NotNull String label, @Nullable String initial) {
        Shell shell = createShell(window, title, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setLayout(new GridLayout(2, false));
        Label text0 = new Label(shell, SWT.WRAP);
        text0.setText(label);
        text0.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        Text text = new Text(shell, SWT.BORDER);
        GridData textData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        textData.widthHint = 350;
        text.setLayoutData(textData);
        if (initial != null) {
            text.setText(initial);
            text.selectAll();
        }
        String[] result = new String[1];
        openModal(shell, shell.getDisplay(), () -> result[0] = text.getText().trim());
        return result[0];
    }

    // adds OK (the default button, runs onOk) and Cancel buttons to the dialog shell, each closing it, opens it and
    // runs the display's event loop until it is closed
    static void openModal(@NotNull Shell shell, @NotNull Display display, @NotNull Runnable onOk) {
        Button ok = new Button(shell, SWT.PUSH);
        ok.setText("OK");
        ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        ok.addListener(SWT.Selection, e -> {
            onOk.run();
            shell.close();
        });
        Button cancel = new Button(shell, SWT.PUSH);
        cancel.setText("Cancel");
        cancel.addListener(SWT.Selection, e -> shell.close());
        shell.setDefaultButton(ok);
        shell.pack();
        shell.open();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    // shows a text (e.g. the output of a command) in a window of its own; call it on the UI thread
    protected static void showText(@NotNull CertificateStore window, @NotNull String title, @NotNull String content) {
        Shell shell = createShell(window, title, SWT.SHELL_TRIM);
        shell.setLayout(new GridLayout(1, false));
        Text text = new Text(shell, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        text.setFont(shell.getDisplay().getSystemFont());
        text.setText(content);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 800;
        data.heightHint = 500;
        text.setLayoutData(data);
        shell.pack();
        shell.open();
    }

    @NotNull
    private static Shell createShell(@NotNull CertificateStore window, @NotNull String title, int style) {
        Shell parent = window.getShell();
        Shell shell = parent != null ? new Shell(parent, style) : new Shell(Display.getDefault(), style);
        shell.setText(title);
        return shell;
    }
}
