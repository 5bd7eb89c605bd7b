package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Runs the external tools (of the Tools menu) on the selected files: the tool's command line with its
// ${...} placeholders filled from the arguments, as a process of its own.
public class ToolRunner {

    // The name a tool is given for an item: its path in the repository or its file.
    public static final class ItemName {
        @NotNull
        private final String value;

        ItemName(@NotNull String value) {
            this.value = value;
        }

        @NotNull
        public String getValue() {
            return value;
        }
    }

    // relative: the path inside the repository, otherwise the absolute path of the file
    @NotNull
    public ItemName resolve(@NotNull ToolItem item, boolean relative) {
        return new ItemName(relative ? item.getPath().getPath() : item.getFile().getAbsolutePath());
    }

    // runs the tool of config with arguments (placeholder name -> value); onFinished runs when the process ended
    public void run(@NotNull ToolOption config, @NotNull Map arguments, @NotNull CertificateStore parent, @NotNull Runnable onFinished) {
        List<String> command = new ArrayList<>();
        for (String part : config.getPathTemplate().trim().split("\\s+")) {
            command.add(fill(part, arguments));
        }
        Thread thread = new Thread(() -> {
            try {
                Process process = new ProcessBuilder(command).inheritIO().start();
                process.waitFor();
            } catch (IOException e) {
                Display display = Display.getDefault();
                display.asyncExec(() -> Dialogs.showError("Tools", "Could not run '" + String.join(" ", command) + "'.", e.getMessage(), false, parent));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                onFinished.run();
            }
        }, "tool " + new File(command.get(0)).getName());
        thread.setDaemon(true);
        thread.start();
    }

    // runs the tool of config with arguments on the calling (background) thread until the process ended; the command
    // line and the output go to output; failing to start or a non-zero exit code fail the task
    public void run(@NotNull ToolOption config, @NotNull Map arguments, @NotNull LineLogger output, @NotNull CertificateStore parent) throws ApiException3 {
        List<String> command = new ArrayList<>();
        for (String part : config.getPathTemplate().trim().split("\\s+")) {
            command.add(fill(part, arguments));
        }
        output.log(new File("."), command);
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(process.getInputStream()))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    output.line(line);
                }
            }
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                throw new ApiException3("'" + config.getToolName() + "' failed (exit code " + exitCode + ").");
            }
        } catch (IOException e) {
            throw new ApiException3("Could not run '" + String.join(" ", command) + "'.", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            output.finish();
        }
    }

    // opens item's file with the application the system associates with it (on the UI thread: the task returned)
    @Nullable
    public EdtTask run(@NotNull ToolItem item, @NotNull CertificateStore parent) {
        File file = item.getFile();
        return window -> {
            if (!Program.launch(file.getAbsolutePath())) {
                Dialogs.showError("Open", "No application is registered to open '" + file.getName() + "'.", null, false, window);
            }
        };
    }

    @NotNull
    private static String fill(@NotNull String part, @NotNull Map arguments) {
        String result = part;
        for (Object key : arguments.keySet()) {
            Object value = arguments.get(key);
            result = result.replace("${" + key + "}", value != null ? value.toString() : "");
        }
        return result;
    }
}
