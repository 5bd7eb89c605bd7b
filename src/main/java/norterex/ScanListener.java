/*
 * Callback contract through which the repository scanner reports each layout or configuration
 * problem it finds, with the directory and repository path. onIndexBuilt is called when the model
 * was built and no check reported anything.
 */
package norterex;

import java.io.File;

public interface ScanListener
{
    /**
     * Shared no-op listener for callers that ignore scan events.
     */
    public static final ScanListener DEFAULT = new NoOpScanListener();

    void onUnresolvedRepository(File p0, File p1, RepoPath p2);

    void onRedirectedWorkTree(File p0, File p1, File p2, RepoPath p3);

    void onMismatchedWorkTree(File p0, File p1, RepoPath p2);

    /**
     * The scanner passes hasOutsideGitDir as p2 and hasOutsideWorkTree as p3.
     */
    void onGitDirLayout(File p0, RepoPath p1, boolean p2, boolean p3);

    void onMultipleWorkTrees(File p0, RepoPath p1);

    void onAutoCrlfProblem(File p0, RepoPath p1);

    void onStaleIndex(File p0, RepoPath p1);

    void onEncodingMismatch(File p0, RepoPath p1);

    void onSvnCompatibility(File p0, RepoPath p1);

    void onSubmoduleLayout(File p0, RepoPath p1);

    void onHiddenRepository(File p0, RepoPath p1);

    void onUnreadableRepository(File p0, RepoPath p1);

    void onReplaceRefs(File p0, RepoPath p1);

    void onIndexBuilt(RepoModel p0);
}
