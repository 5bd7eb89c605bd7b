package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.EmptyTreeIterator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Diffs of the working tree changes of a log's repository.
public final class DiffUtils {
    // the working tree changes can be diffed when no branch or the current branch is selected
    public static boolean canDiff(@Nullable BranchListEntry entry) {
        return entry == null || entry.isShowSymbol();
    }

    // computes the changes of the working tree and the index against HEAD in the background and shows them as a unified diff
    public static void showDiff(@NotNull RefState state, @NotNull DiffSettings settings, @NotNull DiffCache cache) {
        File directory = state.getDirectory();
        if (directory == null) {
            return;
        }
        Thread worker = new Thread(() -> {
            String text;
            try {
                text = diffWorkingTree(directory);
            } catch (IOException | GitAPIException e) {
                text = "The changes in " + directory + " could not be read: " + e.getMessage();
            }
            String content = text.isEmpty() ? "No changes." : text;
            Resolver.asyncExec(() -> GitSelectionAction.showText(new CertificateStore(null), "Changes in " + directory.getName(), content));
        }, "Diff " + directory.getName());
        worker.setDaemon(true);
        worker.start();
    }

    // the unified diff of HEAD against the working tree (staged and unstaged changes)
    @NotNull
    static String diffWorkingTree(@NotNull File directory) throws IOException, GitAPIException {
        try (Git git = RepoContext2.openGit(directory)) {
            ObjectId commit = git.getRepository().resolve("HEAD^{commit}");
            if (commit != null) {  // the working tree read as Compare with Working Tree reads it (a changed tracked file an ignore rule matches, as git diff)
                return LogReports.diffWithWorkingTree(directory, commit.name(), java.util.Collections.emptyList());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectId head = git.getRepository().resolve("HEAD^{tree}");
            CanonicalTreeParser headTree = new CanonicalTreeParser();
            if (head != null) {
                try (ObjectReader reader = git.getRepository().newObjectReader()) {
                    headTree.reset(reader, head);
                }
            }
            git.diff().setOldTree(head != null ? headTree : new EmptyTreeIterator()).setNewTree(new ChangesPanel.TrackedNotIgnored(git.getRepository(), git.getRepository().readDirCache())).setOutputStream(out).call();
            return out.toString(EncodingResolver.resolve(git.getRepository().getConfig().getString("gui", null, "encoding"), java.nio.charset.Charset.defaultCharset().name()));
        }
    }
}
