package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Stages paths the status scan does not list as changed files: a nested repository is added as a submodule entry.
final class StageHelper {
    // true if the path was staged here
    public static boolean tryStage(@NotNull RepoPath path, @NotNull ClientSession session, @NotNull ToolContextArg context,
                                   @NotNull FileChangeNotifier listener, @Nullable ProgressListener progress) throws ApiException3 {
        File dir = new File(session.getRepoContext().getLayout().getWorkingDirectory(), path.getPath());
        if (path.isRoot() || !dir.isDirectory() || !RepoContext2.isRepository(dir, FS.DETECTED)) {
            return false;
        }
        List<RepoPath> paths = List.of(path);
        session.getStageCommand().execute(paths, false, context.getFetchMode(), progress != null ? progress : ProgressListener.NONE);
        listener.notifyPathsChanged(paths, FileAccess.STAGED, false);
        return true;
    }
}
