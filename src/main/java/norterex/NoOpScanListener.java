/*
 * Implements every ScanListener callback with an empty body, so a scan that uses it reports layout
 * and configuration problems to nobody and discards the built model. It is the instance behind
 * ScanListener.DEFAULT. The scanner's checks still return true after notifying it, so a detected
 * problem still stops onIndexBuilt from firing, but with this listener that makes no visible
 * difference.
 */
package norterex;

import java.io.File;

final class NoOpScanListener implements ScanListener
{
    @Override
    public void onUnresolvedRepository(final File file, final File gitDir, final RepoPath path) {
    }

    @Override
    public void onRedirectedWorkTree(final File file, final File gitDir, final File topDir, final RepoPath path) {
    }

    @Override
    public void onMismatchedWorkTree(final File file, final File topDir, final RepoPath path) {
    }

    @Override
    public void onGitDirLayout(final File file, final RepoPath path, final boolean hasOutsideGitDir, final boolean hasOutsideWorkTree) {
    }

    @Override
    public void onMultipleWorkTrees(final File file, final RepoPath path) {
    }

    @Override
    public void onAutoCrlfProblem(final File file, final RepoPath path) {
    }

    @Override
    public void onStaleIndex(final File file, final RepoPath path) {
    }

    @Override
    public void onEncodingMismatch(final File file, final RepoPath path) {
    }

    @Override
    public void onSvnCompatibility(final File file, final RepoPath path) {
    }

    @Override
    public void onSubmoduleLayout(final File file, final RepoPath path) {
    }

    @Override
    public void onHiddenRepository(final File file, final RepoPath path) {
    }

    @Override
    public void onUnreadableRepository(final File file, final RepoPath path) {
    }

    @Override
    public void onReplaceRefs(final File file, final RepoPath path) {
    }

    /**
     * Called only when no check reported a problem. Ignored here like every other event.
     */
    @Override
    public void onIndexBuilt(final RepoModel model) {
    }
}
