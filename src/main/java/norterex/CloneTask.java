package norterex;

import java.io.File;
import java.time.Clock;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The clone dialog: asks for the repository to clone (URL or local directory), the directory to clone into and the
// branch to check out, then runs the action with the choice (Git sources as location, Mercurial ones as target).
public class CloneTask {
    @Nullable
    private final String url;
    @Nullable
    private final File workdir;
    private final RecentRepositories recent;
    private final List types;
    private final CertificateStore window;
    private final CloneOptions options;
    private CloneSource source;
    private File file;
    private boolean force;
    private BranchRef2 branch;

    public CloneTask(@Nullable String url, @Nullable File workdir, @NotNull RepositoryManager repositories,
                     @NotNull ClientGlobals globals, @NotNull HgContext hg, @NotNull Clock clock,
                     @NotNull RecentRepositories recent, @NotNull List types, @NotNull FileFilter preferences,
                     @NotNull CertificateStore window, @NotNull EventBus eventRouter, @NotNull ProcessSettings settings,
                     @NotNull ActionContext context) {
        this(url, workdir, recent, types, window, CloneOptions.DEFAULT);
    }

    CloneTask(@Nullable String url, @Nullable File workdir, @NotNull RecentRepositories recent, @NotNull List types,
              @NotNull CertificateStore window, @NotNull CloneOptions options) {
        this.url = url;
        this.workdir = workdir;
        this.recent = recent;
        this.types = types;
        this.window = window;
        this.options = options;
    }

    // asks the user; runs the action when everything was entered
    public void start(@NotNull BackgroundAction action) {
        String title = ClonePageTexts.getTitle();
        String text = GitSelectionAction.askText(window, title, ClonePageTexts.getRemoteUrlHint(), url);
        if (text == null) {
            return;
        }
        File local = new File(text);
        boolean hg = types.contains(VcsType.HG) && (!types.contains(VcsType.GIT) || new File(local, ".hg").isDirectory());
        CloneUrl location;
        try {
            location = CloneUrl.parse(local.isDirectory() ? local.getAbsolutePath() : toUrl(text).replace(" ", "%20"));  // a URL with spaces, as git takes it
        } catch (IllegalArgumentException e) {
            Dialogs.showError(title, e.getMessage(), null, true, window);
            return;
        }
        String name = text.replaceAll("[/\\\\]+$", "").replaceAll("[/\\\\]*\\.git$", "");  // of .../name/.git too
        name = name.substring(Math.max(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')), name.lastIndexOf(':')) + 1);
        List<File> recentDirs = recent.getDirectories();
        File parent = recentDirs.isEmpty() ? new File(System.getProperty("user.home")) : recentDirs.get(0).getAbsoluteFile().getParentFile();
        String path = GitSelectionAction.askText(window, title, ClonePageTexts.getPathDescription(),
                (workdir != null ? workdir : new File(parent, name)).getAbsolutePath());
        if (path == null) {
            return;
        }
        File directory = new File(path).getAbsoluteFile();  // as the repositories list keeps it
        String[] content = directory.list();
        if (content != null && content.length > 0) {
            Dialogs.showError(title, "The directory " + directory + " is not empty.", "Choose a new or empty directory.", true, window);
            return;
        }
        force = content != null;
        if (!hg) {
            String branchName = GitSelectionAction.askLine(window, title, "Branch to check out (empty for the remote's default branch)", null);
            if (branchName == null) {  // Cancel, not an empty field
                return;
            }
            branch = !branchName.isEmpty() ? new BranchRef2(branchName) : null;
        }
        source = hg ? CloneSource.ofTarget(location) : CloneSource.ofLocation(location);
        file = directory;
        recent.addDirectory(directory);
        action.handleOption(BaseDialog.OK);
    }

    // scp-like user@host:path becomes ssh://user@host/~/path (git takes it under the home directory); user@host:/path and
    // host:~/path keep their path (file:/path stays a URL)
    private static String toUrl(String text) {
        if (text.matches("(\\[[^/\\]]+\\]|[^/:\\[]+@\\[[^/\\]]+\\]):.*")) {  // git's [user@host:port]:path, user@[::1]:path
            int end = text.indexOf("]:") + 1;
            String path = text.substring(end + 1);
            return "ssh://" + text.substring(0, end).replaceFirst("^\\[(.*@.*|[^:]*:?[^:]*)]$", "$1") + (path.startsWith("/") ? "" : path.startsWith("~") ? "/" : "/~/") + path;
        }
        return !text.contains("://") && text.matches("[^/:]+:[^/].*|[^/:]+@[^/:]+:/.*") ? "ssh://" + text.replaceFirst(":/?", text.matches("[^/:]+:[/~].*") ? "/" : "/~/") : text;
    }

    public CloneSource getSource() {
        return source;
    }

    public File getFile() {
        return file;
    }

    // whether the dialog stays open for another clone: the prompts close after each clone
    public boolean isKeepOpen() {
        return false;
    }

    // whether the clone goes into an existing (empty) directory
    public boolean isForce() {
        return force;
    }

    // the JGit clone flags: none beyond the options
    public int getFlags() {
        return 0;
    }

    @NotNull
    public CloneOptions getOptions() {
        return options;
    }

    // the local branch to create for the checked out branch; null for the remote's default branch
    @Nullable
    public BranchRef2 getBranch() {
        return branch;
    }

    // the remote branch to check out; null for the remote's default branch
    @Nullable
    public BranchRef2 getRemoteBranch() {
        return branch;
    }
}
