package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Runs the external diff/merge tools through Git (difftool, merge-file, mergetool) and opens files in the editor.
public final class ExternalTools {

    private static final NamedLogger log = LoggerFactory.getLogger("norterex.tools");

    private final Supplier<File> gitExecutable;

    public ExternalTools(@NotNull Supplier<File> gitExecutable) {
        this.gitExecutable = gitExecutable;
    }

    // The command line configured for a tool: system property "norterex.tool.<name>", else the user's editor; the
    // editor of an interactive rebase ("irebase") is this instance's client (CommandClient's main) when its server runs.
    @NotNull
    public static String getCommand(@NotNull String name) {
        String command = System.getProperty("norterex.tool." + name);
        if (command != null) {
            return command;
        }
        if (name.equals("irebase") && CommandClient.getEditorCommand() != null) {
            return CommandClient.getEditorCommand();
        }
        for (String variable : new String[] {"GIT_EDITOR", "VISUAL", "EDITOR"}) {
            String editor = System.getenv(variable);
            if (editor != null && !editor.isEmpty()) {
                return editor;
            }
        }
        return OsUtil.isWindows() ? "notepad" : "vi";
    }

    // Opens the file in the editor: the command of system property "norterex.tool.editor", else the system's program for it.
    public boolean edit(@NotNull File file) {
        String command = System.getProperty("norterex.tool.editor");
        if (command == null) {
            return Program.launch(file.getAbsolutePath());
        }
        try {
            new ProcessBuilder(command, file.getAbsolutePath()).inheritIO().start();
            return true;
        } catch (IOException e) {
            log.warn("could not run " + command, e);
            return false;
        }
    }

    public boolean showDiff(@NotNull File left, @NotNull File right) {
        return run(left.getParentFile(), "difftool", "--no-prompt", "--no-index", left.getAbsolutePath(), right.getAbsolutePath()) >= 0;
    }

    // Merges left and right on base into output; true when there were no conflicts.
    public boolean showMerge(@NotNull File base, @NotNull File left, @NotNull File right, @NotNull File output) {
        File parent = output.getAbsoluteFile().getParentFile();
        List<String> args = new ArrayList<>(Arrays.asList("merge-file", "-p", left.getAbsolutePath(), base.getAbsolutePath(), right.getAbsolutePath()));
        return run(parent, output, args.toArray(new String[0])) == 0;
    }

    public boolean showConflict(@NotNull File file) {
        return run(file.getAbsoluteFile().getParentFile(), "mergetool", "--no-prompt", "--", file.getAbsolutePath()) == 0;
    }

    private int run(@Nullable File directory, String... args) {
        return run(directory, null, args);
    }

    private int run(@Nullable File directory, @Nullable File output, String... args) {
        File executable = gitExecutable.get();
        List<String> command = new ArrayList<>();
        command.add(executable != null ? executable.getAbsolutePath() : "git");
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = GitExecutable.setupProcess(new ProcessBuilder(command)).directory(directory);
        if (output != null) {
            builder.redirectOutput(output);
        } else {
            builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        }
        builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        try {
            return builder.start().waitFor();
        } catch (IOException e) {
            log.warn("could not run " + command, e);
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}
