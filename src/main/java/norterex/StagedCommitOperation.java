/*
 * Commits a chosen set of paths, first staging those whose working tree differs from the index. A
 * ChangedFileCollector picks the paths to stage from a status tree. reconfigureSubmodules then
 * swaps submodule paths in the staging and commit sets for the submodule configuration file.
 * Staging, commit, message save and an optional follow-up action run in that order on one progress
 * bar, and the affected files are refreshed at the end.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

final class StagedCommitOperation extends FileSetOperation {
    private final CommitMessage selector;
    private final boolean amend;
    private final boolean signOff;
    private final boolean noVerify;
    private final PostCommitAction postCommitAction;

    public StagedCommitOperation(Collection paths, CommitMessage selector, boolean amend, boolean signOff, boolean noVerify, @Nullable PostCommitAction postCommitAction) {
        super(paths);
        this.selector = selector;
        this.amend = amend;
        this.signOff = signOff;
        this.noVerify = noVerify;
        this.postCommitAction = postCommitAction;
    }

    @Override
    protected void execute(List paths, ClientSession session, ToolContextArg ctx, FileRefresher fileHandler, ProgressListener progress, CancellationToken cancelToken) throws ApiException3 {
        LOGGER.debug("Commit " + paths + " (amend=" + this.amend + ";signOff=" + this.signOff + ";noVerify=" + this.noVerify + ")");
        List filesToStage = new ArrayList();
        // filesToCommit and finallyInternalFiles both start as the input paths; the submodule step
        // edits the first and may extend the second.
        Set filesToCommit = new HashSet(paths);
        Set finallyInternalFiles = new HashSet(paths);
        PathFilter relPath = PathFilter.of(paths);
        GitRepository repository = session.getRepository();
        RepositoryLayout repoPath = repository.getLayout();
        IndexFile dotGitFile = repoPath.getIndexFile(true);
        // Without an index file nothing is staged or committed.
        if (dotGitFile == null) {
            throw new ApiException3("Index file does not exist.");
        } else {
            SvnSubmoduleConfig rootDir = SvnSubmoduleConfig.load(new ConfigSource(repoPath.getWorkingDirectory(), repoPath.getGitDirectory(), repoPath.getConfigDirectory(), dotGitFile.getFile()), true, session.getConfiguration());
            // Adds the configuration path to the filter so that its status is in the tree
            // reconfigureSubmodules checks.
            relPath.include(rootDir.getConfigPath(), FileAccess.DIRECT);
            StatusTree lchunkSubmodules = StatusTree.create(relPath, repository, new DelegatingCondition(cancelToken));
            // Fills filesToStage with those given paths that have pending work-tree changes.
            lchunkSubmodules.visit(lchunkSubmodules.getRoot(), new ChangedFileCollector(paths, filesToStage));
            reconfigureSubmodules(rootDir, filesToStage, filesToCommit, finallyInternalFiles, lchunkSubmodules, session, ctx);
            int operations = 1;
            // Parts count the commit, staging if any, and the follow-up if set. Example: with
            // files to stage and an action, parts is 3 and the slices are stage 0, commit 1,
            // action 2. With nothing to stage they are commit 0 and action 1.
            int parts = filesToStage.size() > 0 ? operations + 1 : operations;
            parts = this.postCommitAction != null ? parts + 1 : parts;
            int part = 0;
            LOGGER.debug("Files to stage " + filesToStage);
            if (filesToStage.size() > 0) {
                session.getStageCommand().stage(filesToStage, true, true, ctx.getMode(), SubProgress.rangeAndStart(progress, part, parts));
                ++part;
            }

            LOGGER.debug("Files to commit " + filesToCommit);
            session.getCommitCommand().commitPaths(PathList.of(filesToCommit), this.selector.resolve(session, this.amend), this.amend, this.signOff, this.noVerify, ctx.getMode(), SubProgress.rangeAndStart(progress, part, parts));
            ++part;
            this.selector.save(session);
            if (this.postCommitAction != null) {
                this.postCommitAction.run(session, ctx, SubProgress.rangeAndStart(progress, part, parts), cancelToken);
            }

            // Reached only when every earlier step succeeded; the set includes the configuration
            // file when a submodule was reconfigured.
            fileHandler.refresh(finallyInternalFiles, FileAccess.FULL, false);
        }
    }

    /**
     * Moves submodule paths out of staging and commits the configuration file in their place.
     * First it checks that the file has no prior index or work-tree change and throws
     * ApiException3 if it has; when the file has no status entry, the check is skipped. Does
     * nothing when no staged path is a submodule.
     */
    private static void reconfigureSubmodules(SvnSubmoduleConfig rootDir, List filesToStage, Set filesToCommit, Set finallyInternalFiles, StatusTree lchunkSubmodules, ClientSession session, ToolContextArg ctx) throws ApiException3 {
        List submoduleFiles = new ArrayList();
        Iterator iterator = (new ArrayList(filesToStage)).iterator();

        while(iterator.hasNext()) {
            RepoPath f = (RepoPath)iterator.next();
            if (rootDir.isSubmodule(f)) {
                submoduleFiles.add(f);
            }
        }

        if (!submoduleFiles.isEmpty()) {
            RepoPath path = rootDir.getConfigPath();
            Set files = Collections.singleton(path);
            ChangeEntry rootStatus = StatusQuery.query(lchunkSubmodules, files).getStatus(path);
            if (rootStatus != null) {
                IndexState diffType = rootStatus.getIndexState();
                boolean hasChanges = diffType != null && diffType.getKind() != ChangeKind.UNCHANGED;
                boolean statusChanged = !WorktreeState.isClean(rootStatus.getWorkTreeStatus().getState());
                if (hasChanges || statusChanged) {
                    throw new ApiException3("SVN submodules can't be committed if '" + path.getPath() + "' is already modified (changes might be overwritten).");
                }
            }

            LOGGER.debug("Reconfiguring SVN submodule " + submoduleFiles);
            // the submodule paths are committed through the submodule configuration file instead
            iterator = submoduleFiles.iterator();

            while(iterator.hasNext()) {
                RepoPath subpath = (RepoPath)iterator.next();
                session.getSvnSubmoduleCommand().reconfigure(subpath, ctx.getMode());
                filesToStage.remove(subpath);
                // Adding the same configuration path on each pass leaves a single entry, since
                // both targets are sets.
                finallyInternalFiles.add(path);
                filesToCommit.remove(subpath);
                filesToCommit.add(path);
            }

        }
    }
}
