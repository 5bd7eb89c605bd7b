/*
 * Blames one file with JGit, starting at a given commit or at HEAD, and turns each result line
 * into a row of strings. The row holds the 1-based line number, an 8-digit commit id, the author,
 * a short date, an optional "not pushed" mark and the text. A remote's branch heads are parsed
 * once per call, and each commit's pushed state is cached for that call. Cancellation is checked
 * before each line, and I/O and JGit failures are rethrown as ApiException3.
 */
package norterex;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.blame.BlameResult;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads the blame of a file of a Git repository with JGit: one row per line.
final class GitBlame {
    // Rows of line number, commit, author, date, [pushed to the remote,] text; null if the file is not in the commit.
    @Nullable
    static List<String[]> read(@NotNull RepoService service, @NotNull ToolItem item, @Nullable GitObjectId start,
                               boolean followRenames, @Nullable String remote, @NotNull CancellationToken cancel) throws CancelledException {
        try (Repository repo = service.open(item.getEntry().getDirectory()); Git git = new Git(repo)) {
            // An unresolvable revision, such as HEAD in a repository without commits, gives null.
            ObjectId commit = repo.resolve(start != null ? start.getName() : Constants.HEAD);
            if (commit == null) {
                return null;
            }
            // forPath gives null for a path absent from the commit's tree, and blame then runs as
            // usual.
            try (org.eclipse.jgit.treewalk.TreeWalk entry = org.eclipse.jgit.treewalk.TreeWalk.forPath(repo, item.getPath().getPath(), repo.parseCommit(commit).getTree())) {
                if (entry != null && entry.isSubtree()) {
                    return null;  // a folder: JGit would blame its first file
                }
            }
            BlameResult blame = git.blame().setFilePath(item.getPath().getPath()).setStartCommit(commit)
                .setFollowFileRenames(followRenames).call();
            if (blame == null) {
                return null;
            }
            DateFormat dates = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            Map<RevCommit, Boolean> pushed = new HashMap<>();
            List<String[]> rows = new ArrayList<>();
            int count = blame.getResultContents().size();
            try (RevWalk walk = new RevWalk(repo)) {
                // Remote heads are only read when a remote is given, since only then does the row
                // get a pushed column.
                List<RevCommit> remoteHeads = remote != null ? remoteHeads(repo, walk, remote) : List.of();
                for (int i = 0; i < count; i++) {
                    CancelledException.throwIfCancelled(cancel);
                    RevCommit source = blame.getSourceCommit(i);
                    // Only one trailing CR is stripped, so "a\r" becomes "a".
                    String text = blame.getResultContents().getString(i).replaceFirst("\r$", "");  // a CRLF line without its CR, as BlameGit
                    List<String> row = new ArrayList<>();
                    row.add(String.valueOf(i + 1));
                    // Lines without a source commit get empty id, author and date cells.
                    row.add(source != null ? source.abbreviate(8).name() : "");
                    row.add(source != null ? source.getAuthorIdent().getName() : "");
                    row.add(source != null ? dates.format(source.getAuthorIdent().getWhen()) : "");
                    if (remote != null) {
                        // The cache checks a commit that spans many lines only once. A line
                        // without a source counts as not pushed.
                        boolean isPushed = source != null && pushed.computeIfAbsent(source, c -> isMerged(walk, c, remoteHeads));
                        row.add(isPushed ? "" : "not pushed");
                    }
                    row.add(text);
                    // A row has 5 cells without a remote and 6 with one.
                    rows.add(row.toArray(new String[0]));
                }
            }
            return rows;
        } catch (IOException | GitAPIException | org.eclipse.jgit.api.errors.JGitInternalException e) {  // the blame's missing object, thrown unchecked
            throw new ApiException3(e);
        }
    }

    private static List<RevCommit> remoteHeads(Repository repo, RevWalk walk, String remote) throws IOException {
        List<RevCommit> heads = new ArrayList<>();
        // The remote "origin" gives the prefix "refs/remotes/origin/".
        for (Ref ref : repo.getRefDatabase().getRefsByPrefix(Constants.R_REMOTES + remote + "/")) {
            // A ref without an object id is skipped.
            if (ref.getObjectId() != null) {
                heads.add(walk.parseCommit(ref.getObjectId()));
            }
        }
        return heads;
    }

    private static boolean isMerged(RevWalk walk, RevCommit commit, List<RevCommit> heads) {
        try {
            for (RevCommit head : heads) {
                // The commit is parsed again through this walk so that both commits belong to the
                // RevWalk that isMergedInto uses.
                if (walk.isMergedInto(walk.parseCommit(commit), head)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            // The failure is rethrown unchecked because this runs inside the computeIfAbsent
            // lambda.
            throw new ApiException3(e);
        }
    }
}
