package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.LogCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.blame.BlameResult;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.FileTreeIterator;
import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.jetbrains.annotations.NotNull;

// The texts the file actions of a log window show for a commit, read with JGit: the files it changed, their blame,
// their history, the commit against the working tree, the commits before it.
final class LogReports {
    private static final int MAX_COMMITS = 200;

    private LogReports() {
    }

    // the paths the commit changed against its first parent (all its files for a root commit)
    @NotNull
    static List<String> changedPaths(@NotNull Git git, @NotNull String commitId) throws IOException {
        List<String> paths = new ArrayList<>();
        try (RevWalk walk = new RevWalk(git.getRepository()); DiffFormatter formatter = new DiffFormatter(new ByteArrayOutputStream())) {
            formatter.setRepository(git.getRepository());
            RevCommit commit = walk.parseCommit(ObjectId.fromString(commitId));
            ObjectId parent = commit.getParentCount() > 0 ? walk.parseCommit(commit.getParent(0)).getTree() : null;
            for (DiffEntry entry : formatter.scan(parent, commit.getTree())) {
                paths.add(entry.getChangeType() == DiffEntry.ChangeType.DELETE ? entry.getOldPath() : entry.getNewPath());
            }
        }
        return paths;
    }

    // the blame of each file the commit changed, as of the commit
    @NotNull
    static String blame(@NotNull File workTree, @NotNull String commitId) throws IOException, GitAPIException {
        StringBuilder text = new StringBuilder();
        try (Git git = Git.open(workTree)) {
            for (String path : changedPaths(git, commitId)) {
                BlameResult blame = git.blame().setStartCommit(ObjectId.fromString(commitId)).setFilePath(path).call();
                if (blame == null) {
                    continue;
                }
                text.append("--- ").append(path).append('\n');
                for (int line = 0; line < blame.getResultContents().size(); line++) {
                    RevCommit source = blame.getSourceCommit(line);
                    text.append(source != null ? source.getId().abbreviate(8).name() : "        ").append(' ')
                            .append(source != null ? source.getAuthorIdent().getName() : "").append(": ")
                            .append(blame.getResultContents().getString(line)).append('\n');
                }
            }
        }
        return text.toString();
    }

    // the commits (up to MAX_COMMITS) before and including the commit; only those changing the paths, if any are given
    @NotNull
    static String history(@NotNull File workTree, @NotNull String commitId, boolean changedPathsOnly) throws IOException, GitAPIException {
        StringBuilder text = new StringBuilder();
        try (Git git = Git.open(workTree)) {
            LogCommand log = git.log().add(ObjectId.fromString(commitId)).setMaxCount(MAX_COMMITS);
            if (changedPathsOnly) {
                for (String path : changedPaths(git, commitId)) {
                    log.addPath(path);
                }
            }
            for (RevCommit commit : log.call()) {
                text.append(commit.getId().abbreviate(8).name()).append("  ").append(commit.getAuthorIdent().getName())
                        .append("  ").append(commit.getShortMessage()).append('\n');
            }
        }
        return text.toString();
    }

    // the unified diff from the commit to the files of the working tree (restricted to the paths, if any are given)
    @NotNull
    static String diffWithWorkingTree(@NotNull File workTree, @NotNull String commitId, @NotNull List<String> paths) throws IOException {
        try (Git git = Git.open(workTree); RevWalk walk = new RevWalk(git.getRepository());
             ObjectReader reader = git.getRepository().newObjectReader()) {
            RevCommit commit = walk.parseCommit(ObjectId.fromString(commitId));
            CanonicalTreeParser oldTree = new CanonicalTreeParser();
            oldTree.reset(reader, commit.getTree());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (DiffFormatter formatter = new DiffFormatter(out)) {
                formatter.setRepository(git.getRepository());
                if (!paths.isEmpty()) {
                    formatter.setPathFilter(PathFilterGroup.createFromStrings(paths));
                }
                formatter.format(oldTree, new FileTreeIterator(git.getRepository()));
            }
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    // shows the text in a window of its own; "(none)" for an empty text
    static void show(@NotNull CertificateStore window, @NotNull String title, @NotNull String text) {
        GitSelectionAction.showText(window, title, text.isEmpty() ? "(none)" : text);
    }

    // a background command producing the text of a report and showing it on the window
    @NotNull
    static ToolCommand report(@NotNull String title, @NotNull Report report) {
        return (progress, token) -> {
            try {
                String text = report.create();
                return window -> show(window, title, text);
            } catch (IOException | GitAPIException e) {
                return window -> Dialogs.showError(title, title + " failed.", e.getMessage(), true, window);
            }
        };
    }

    @FunctionalInterface
    interface Report {
        @NotNull
        String create() throws IOException, GitAPIException;
    }
}
