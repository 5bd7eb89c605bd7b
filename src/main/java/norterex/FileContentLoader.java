/*
 * Uses JGit to find which local branch contains the commit checked out in the Git repository
 * around a file. resolve opens the repository found from the file or its parent directory and
 * reads HEAD. It then checks an ordered list of names from candidates and returns the first branch
 * whose tip has the HEAD commit in its history. No repository, no HEAD, no matching candidate or
 * an IOException each give null.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class FileContentLoader implements CommitResolver {

    final RepositoryPanel context;

    FileContentLoader(RepositoryPanel panel) {
        context = panel;
    }

    @Nullable
    @Override
    public Branch resolve(@NotNull File file, @Nullable Branch branch, @Nullable RefFilter filter) {
        if (file == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        // A plain file is looked up from its parent directory; a null git dir means no repository
        // was found.
        FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(file.isDirectory() ? file : file.getParentFile());
        if (builder.getGitDir() == null) {
            return null;
        }
        // try-with-resources closes both the walk and the repository on every return path.
        try (Repository repository = builder.build(); RevWalk walk = new RevWalk(repository)) {
            ObjectId head = repository.resolve("HEAD");
            // HEAD resolves to null when the repository has no commit yet.
            if (head == null) {
                return null;
            }
            RevCommit commit = walk.parseCommit(head);
            for (String name : candidates(repository, branch, filter)) {
                Ref ref = repository.exactRef(name);
                // isMergedInto(commit, tip) tests whether HEAD is reachable from the candidate's
                // tip, so the earliest candidate in the list wins even if later ones contain it
                // too.
                if (ref != null && ref.getObjectId() != null && walk.isMergedInto(commit, walk.parseCommit(ref.getObjectId()))) {
                    return Branch.of(name);
                }
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    // the given branch first, then the git-flow branches of the filter, then the other local branches not hidden
    private static List<String> candidates(Repository repository, @Nullable Branch branch, @Nullable RefFilter filter) throws IOException {
        // Example: no branch, and a filter with develop set to develop and master set to main,
        // gives refs/heads/develop, refs/heads/main, then every other refs/heads/ branch that
        // RefFilter.isHidden does not hide. The given branch goes in without the hidden check, and
        // later names already present are skipped.
        List<String> names = new ArrayList<>();
        if (branch != null) {
            names.add(branch.getFullName());
        }
        if (filter != null) {
            for (String name : new String[]{filter.getDevelopBranch(), filter.getMasterBranch()}) {
                if (name != null && !names.contains("refs/heads/" + name)) {
                    names.add("refs/heads/" + name);
                }
            }
        }
        for (Ref ref : repository.getRefDatabase().getRefsByPrefix("refs/heads/")) {
            if (!names.contains(ref.getName()) && !RefFilter.isHidden(ref.getName())) {
                names.add(ref.getName());
            }
        }
        return names;
    }

}
