package norterex;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Opens a versioned file with the system's application for it, after making sure (off the UI thread)
// that it lies in a repository. Also finds the repository of a path and reuses open log tabs.
public final class OpenFileTask extends VerificationTask {
    private final File file;
    private final boolean register;
    @Nullable
    private final String mimeType;
    @Nullable
    private final Group group;
    private final WindowContext context;

    public OpenFileTask(@NotNull File file, boolean register, @Nullable String mimeType, @Nullable Group group,
                        @NotNull WindowContext context, @NotNull EdtExecutor exec) {
        super(exec);
        this.file = file;
        this.register = register;
        this.mimeType = mimeType;
        this.group = group;
        this.context = context;
    }

    // Brings an open log of the item to front if the options allow reusing it, otherwise runs create.
    public static void open(@NotNull ToolItem item, @Nullable LogSelection selection, @NotNull OpenOptions options,
                            @NotNull MainWindow projects, @NotNull Executor runner, @NotNull Runnable create) {
        if (options.isReuseTabs()) {
            for (Tab tab : projects.getModel().getTabs()) {
                if (tab instanceof LogResult && ((LogResult) tab).getItem().equals(item)) {
                    runner.execute(((LogResult) tab)::show);
                    return;
                }
                // an open Git log is brought to front and shows the commit of the selection
                if (tab instanceof LogTab && !((LogTab) tab).isDisposed() && ((LogState) ((LogTab) tab).logModel.getRepository()).getSource().equals(item)) {
                    LogTab log = (LogTab) tab;
                    runner.execute(() -> {
                        log.getControl().getShell().forceActive();
                        if (selection != null) {
                            log.dispatch(selection);
                        }
                    });
                    return;
                }
            }
        }
        create.run();
    }

    // The repository of the file and the file's path in it; null if the file is in no repository or, in a
    // Git repository, not versioned in the branch. With register the repository is added to the workspace.
    @Nullable
    public static PathInfo locate(@NotNull File file, boolean register, @Nullable Group group, @NotNull WindowContext context,
                                  @NotNull CertificateStore window, @NotNull Branch branch) throws CancelledException {
        PathInfo info = RepoPathResolver.find(file);
        if (info == null) {
            return null;
        }
        if (info.getType() == VcsType.GIT && !info.getRepoPath().getPath().isEmpty()
            && !isVersioned(context.getRepoService(), info, branch)) {
            return null;
        }
        if (register) {
            context.getPathResolver().resolve(info.getFile(), context, group);
        }
        return info;
    }

    private static boolean isVersioned(RepoService service, PathInfo info, Branch branch) {
        try (Repository repo = service.open(info.getFile())) {
            ObjectId commit = repo.resolve(branch.getFullName());
            if (commit == null) {
                return new File(info.getFile(), info.getRepoPath().getPath()).exists();
            }
            try (RevWalk walk = new RevWalk(repo)) {
                return TreeWalk.forPath(repo, info.getRepoPath().getPath(), walk.parseCommit(commit).getTree()) != null;
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    @Nullable
    @Override
    protected EdtTask doRun(@NotNull ProgressListener progress, @NotNull CancellationToken token, @NotNull CertificateStore window) {
        progress.setText("Locating repository of " + file);
        PathInfo info;
        try {
            info = locate(file, register, group, context, window, Branch.DEFAULT);
        } catch (CancelledException e) {
            return null;
        }
        if (info == null) {
            return w -> Dialogs.showAsyncMessage("Open", file + " is not located in a repository.",
                "The file might not be versioned.", false, w);
        }
        return w -> {
            Program program = mimeType != null ? Program.findProgram(mimeType.substring(mimeType.indexOf('/') + 1)) : null;
            boolean launched = program != null ? program.execute(file.getPath()) : Program.launch(file.getPath());
            if (!launched) {
                Dialogs.showAsyncMessage("Open", "No application found to open " + file.getName() + ".", null, false, w);
            }
        };
    }
}
