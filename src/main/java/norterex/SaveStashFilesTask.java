/*
 * Stashes the changes of chosen files by running git stash push in the repository's working tree.
 * The constructor takes the repository from the first item of the collection, so the collection
 * must not be empty. execute builds the command line from the options and the items' paths, passes
 * each line of the combined output to the context's message sink, and fails with the collected
 * text on a nonzero exit. On success it tells the listener the stashes changed and returns no
 * follow-up task.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Saves the changes of the given files to a new stash and reverts them in the working tree (git stash push -- paths).
final class SaveStashFilesTask extends RepoOperation {
    private final Collection changes;
    private final boolean includeUntracked;
    private final boolean keepIndex;
    @Nullable
    private final String message;

    SaveStashFilesTask(@NotNull Collection changes, boolean includeUntracked, boolean keepIndex, @Nullable String message) {
        // An empty collection makes next() throw here, and an item that is not a ToolItem fails
        // the cast.
        super(((ToolItem) changes.iterator().next()).getEntry());
        this.changes = changes;
        this.includeUntracked = includeUntracked;
        this.keepIndex = keepIndex;
        this.message = message;
    }

    @Nullable
    @Override
    protected EdtTask execute(@NotNull ToolItem toolItem, @NotNull RepoHandle repo, @NotNull ToolContextArg context,
                              @NotNull ToolListenerArg listener, @NotNull ProgressListener progress,
                              @NotNull CancellationToken cancellationToken) throws ApiException3 {
        List<String> command = new ArrayList<>();
        command.add(ClientSession.gitPath());
        command.add("--literal-pathspecs");  // the paths are file names, not patterns (a[1].txt also matched a1.txt)
        command.add("stash");
        command.add("push");
        if (includeUntracked) {
            command.add("--include-untracked");
        }
        if (keepIndex) {
            command.add("--keep-index");
        }
        if (message != null && !message.isEmpty()) {
            command.add("--message");
            command.add(message);
        }
        // The separator keeps a path that begins with a dash from being read as an option.
        command.add("--");
        for (Object change : changes) {
            command.add(((ToolItem) change).getPath().getPath());
        }
        ProcessBuilder builder = GitExecutable.setupProcess(new ProcessBuilder(command))
                .directory(repo.getRepository().getRepository().getWorkTree())
                .redirectErrorStream(true);
        try {
            Process process = builder.start();
            // Closing stdin gives git end of input at once, so it cannot wait on it.
            process.getOutputStream().close();
            StringBuilder text = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    context.getFetchMode().onMessage(line);
                    text.append(line).append('\n');
                }
            }
            // waitFor comes only after all output was read, so the text holds git's full message.
            if (process.waitFor() != 0) {
                throw new ApiException3("git stash push failed:\n" + text);
            }
        } catch (IOException e) {
            throw new ApiException3(e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that waitFor cleared before reporting the failure.
            Thread.currentThread().interrupt();
            throw new ApiException3(e);
        }
        listener.onProgress(toolItem, FileAccess.STASHES, true);
        return null;
    }
}
