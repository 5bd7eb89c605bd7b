/*
 * Maps a model path to the root of the working tree containing it in two cached steps: the path's
 * directory to its repository root via RepoContext2.findRepositoryRoot, then that root to a
 * working tree root via findWorkingTreeRoot. Both caches keep null results too, so a failed lookup
 * is not repeated for the same key while the resolver lives.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class WorkingTreeResolver {

  private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.refresh.thread");

  private final Map workingTreeRootCache = new HashMap();
  private final Map repositoryRootCache = new HashMap();
  private final LocalRefresher model;

  public WorkingTreeResolver(LocalRefresher model) {
    this.model = model;
  }

  @Nullable
  public File getWorkingTreeRoot(RepoPath rp) {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Checking working tree root for " + rp);
    }
    // A file, or a path that is not an existing directory, is resolved through its parent
    // directory.
    File workingTree = this.model.toFile(rp);
    if (!workingTree.isDirectory()) {
      workingTree = workingTree.getParentFile();
    }
    FS fs = this.model.getFs();
    if (!this.repositoryRootCache.containsKey(workingTree)) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Determining repository root for " + workingTree + " (via " + rp + ")");
      }
      File repositoryRoot = RepoContext2.findRepositoryRoot(workingTree, fs);
      this.repositoryRootCache.put(workingTree, repositoryRoot);
    }
    File repositoryRoot = (File) this.repositoryRootCache.get(workingTree);
    if (repositoryRoot == null) {
      return null;
    }
    if (!this.workingTreeRootCache.containsKey(repositoryRoot)) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Determining working tree root for " + repositoryRoot + " (via " + rp + ")");
      }
      File workingTreeRoot = findWorkingTreeRoot(repositoryRoot, fs);
      this.workingTreeRootCache.put(repositoryRoot, workingTreeRoot);
    }
    return (File) this.workingTreeRootCache.get(repositoryRoot);
  }

  @Nullable
  private static File findWorkingTreeRoot(@NotNull File repositoryRoot, @NotNull FS fs) {
    // Roots outside the modules directory are resolved directly; roots inside it are handled as
    // module repositories.
    String absolutePath = repositoryRoot.getAbsolutePath().replace(File.separatorChar, '/');
    if (!absolutePath.contains(RepoContext2.MODULES_DIR.getPath()))
    {

      return RepoContext2.findRepositoryRoot(repositoryRoot, fs);
    }
    try
    {
      // core.worktree wins when it names an existing directory; a read or parse error is only
      // logged and the fallback below runs.
      File workingTreePath = readCoreWorktree(repositoryRoot, fs);
      if ((workingTreePath != null) && (workingTreePath.isDirectory())) {
        return workingTreePath;
      }
    } catch (IOException | ConfigInvalidException e) {
      LOG.warn(e.getMessage());
    }
    LOG.warn("Config property core.worktree not found for " + repositoryRoot + ", entering fallback code.");


    File workingTree = repositoryRoot;
    RepoPath relativePath = RepoPath.ROOT;
    // Walks up to the directory ending with the modules path, prepending names to relativePath and
    // skipping a "modules" directory whose parent is a repository: from X/a/modules/c, with X
    // ending in that path, the result is a/c.
    while ((workingTree != null) && (!workingTree.getPath().replace(File.separatorChar, '/').endsWith(RepoContext2.MODULES_DIR.getPath()))) {
      File parent = workingTree.getParentFile();
      String name = workingTree.getName();
      if (("modules".equals(name)) && (RepoContext2.isRepository(parent, fs))) {

        workingTree = parent;
      }
      else
      {
        RepoPath namePath = RepoPath.of(name);
        relativePath = RepoPath.concat(namePath, relativePath);
        workingTree = parent;
      }
    }
    // Reached the file system root without finding it: resolve directly.
    if (workingTree == null) {
      return RepoContext2.findRepositoryRoot(repositoryRoot, fs);
    }
    File git = workingTree.getParentFile();
    // The parent of the modules directory is taken as the owning repository; its working tree is
    // resolved recursively, so nested modules resolve level by level, and relativePath is appended
    // to it.
    File parentWorkingTree = findWorkingTreeRoot(git, fs);
    if (parentWorkingTree == null) {
      return null;
    }
    return new File(parentWorkingTree, relativePath.getPath());
  }
  /**
   * Reads core.worktree from the config file in the given directory. Returns null when the file or
   * key is missing; a value not starting with ".." is returned as it stands, any other value is
   * resolved against the directory's absolute path with PathUtil.resolve.
   */
  private static File readCoreWorktree(File workingTree, FS fs) throws IOException, ConfigInvalidException {
    File gitConfigPath = new File(workingTree, "config");
    if (!gitConfigPath.isFile()) {
      return null;
    }
    FileBasedConfig config = new FileBasedConfig(gitConfigPath, fs);
    config.load();

    String value = config.getString("core", null, "worktree");
    if (value == null) {
      return null;
    }
    if (!value.startsWith("..")) {
      return new File(value);
    }
    RepoPath gitPath = RepoPath.of(workingTree.getAbsolutePath().replace(File.separatorChar, '/'));
    RepoPath worktreePath = RepoPath.of(value.replace(File.separatorChar, '/'));
    RepoPath path = PathUtil.resolve(gitPath, worktreePath);
    if (path == null) {
      return null;
    }
    return new File(path.getPath());
  }

}
