/*
 * Supplies the fixed English texts for the clone page. Every method is static and returns a
 * literal, except the two type labels, which pick their text from flags saying which
 * version-control systems are offered.
 */
package norterex;

public final class ClonePageTexts {

    public static String getTitle() {
        return "Clone";
    }

    public static String getPathLabel() {
        return "Path";
    }

    public static String getPathDescription() {
        return "Select the directory to which the repository should be cloned.";
    }

    /**
     * Git is tested first, so every combination that includes Git names it. SVN with Mercurial but
     * without Git has no label of its own: (false, true, true) reaches the SVN branch and yields
     * the SVN-only text.
     */
    public static String getRemoteTypeLabel(final boolean git, final boolean svn, final boolean mercurial) {
        if (git && svn && mercurial) {
            return "Remote Git, Mercurial or SVN repository";
        } else if (git && svn) {
            return "Remote Git or SVN repository";
        } else if (git && mercurial) {
            return "Remote Git or Mercurial repository";
        } else if (git) {
            return "Remote Git repository";
        } else if (svn) {
            return "Remote SVN repository";
        } else if (mercurial) {
            return "Remote Mercurial repository";
        } else {
            // All three flags false means no remote type can be offered, and that is treated as a
            // caller error.
            throw new ApiException();
        }
    }

    public static String getLocalTypeLabel(final boolean git, final boolean mercurial) {
        // Neither flag set falls back to the combined label, which is the same text as when both
        // are set.
        if ((git && mercurial) || (!git && !mercurial)) {
            return "Local Git or Mercurial repository";
        } else if (git) {
            return "Local Git repository";
        } else {
            // Only reached with git false and mercurial true, which the first branch already
            // guarantees.
            Assertions.assertTrue(mercurial);
            return "Local Mercurial repository";
        }
    }

    public static String getRepositoryUrlLabel() {
        return "Repository URL";
    }

    public static String getLocalDirectoryLabel() {
        return "Local Directory";
    }

    public static String getLocalRepositoryHint() {
        return "Select the local Git or Mercurial repository which should be cloned.";
    }

    public static String getRemoteUrlHint() {
        return "Please specify the URL of the remote repository to be cloned.";
    }

    public static String getUnsupportedTypeMessage() {
        return "You can't clone this type of repository here.";
    }

    public static String getLocalRootHint() {
        return "Please specify the root directory of a local repository.";
    }

    public static String getSvnMappingLabel() {
        return "Map SVN trunk, tags and branches to Git";
    }

}
