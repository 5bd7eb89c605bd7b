package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.jetbrains.annotations.NotNull;

// The texts the file actions of a log window show for a commit, read with JGit: the commit against the working tree.
final class LogReports {
    // the unified diff from the commit to the files of the working tree (restricted to the paths, if any are given)
    @NotNull
    static String diffWithWorkingTree(@NotNull File workTree, @NotNull String commitId, @NotNull List<String> paths) throws IOException {
        try (Git git = RepoContext2.openGit(workTree); RevWalk walk = new RevWalk(git.getRepository());
             ObjectReader reader = git.getRepository().newObjectReader()) {
            RevCommit commit = walk.parseCommit(ObjectId.fromString(commitId));
            CanonicalTreeParser oldTree = new CanonicalTreeParser();
            oldTree.reset(reader, commit.getTree());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            org.eclipse.jgit.dircache.DirCache index = git.getRepository().readDirCache();
            try (DiffFormatter formatter = new DiffFormatter(out) {
                @Override
                public List<org.eclipse.jgit.diff.DiffEntry> scan(org.eclipse.jgit.treewalk.AbstractTreeIterator a, org.eclipse.jgit.treewalk.AbstractTreeIterator b) throws IOException {
                    List<org.eclipse.jgit.diff.DiffEntry> entries = new java.util.ArrayList<>(ChangesPanel.withFileMode(git.getRepository(), super.scan(a, b)));
                    // a skip-worktree file (outside a sparse checkout) is not deleted for git diff, which takes it as the index has it
                    entries.removeIf(entry -> entry.getChangeType() == org.eclipse.jgit.diff.DiffEntry.ChangeType.DELETE && index.getEntry(entry.getOldPath()) != null
                        && index.getEntry(entry.getOldPath()).isSkipWorkTree() && entry.getOldId().toObjectId().equals(index.getEntry(entry.getOldPath()).getObjectId()));
                    return entries;
                }
            }) {
                formatter.setRepository(git.getRepository());
                formatter.setDetectRenames(true);  // as the log's Compare and git diff
                formatter.getRenameDetector().setRenameLimit(TreeRenameDetector.renameLimit(git.getRepository().getConfig()));
                if (!paths.isEmpty()) {  // with the path's name at the commit, as the log follows it
                    java.util.Set<String> names = ShowChangesAction.namesAt(git.getRepository(), commit, paths.get(0));
                    names.addAll(paths);
                    formatter.setPathFilter(PathFilterGroup.createFromStrings(names));
                }
                formatter.format(oldTree, new ChangesPanel.TrackedNotIgnored(git.getRepository(), index));  // as git diff, a changed tracked file an ignore rule matches
            }
            return out.toString(EncodingResolver.resolve(git.getRepository().getConfig().getString("gui", null, "encoding"), java.nio.charset.Charset.defaultCharset().name()));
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
