package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.norterex.StartupCommand;

// Talks to the command server of an already running instance (port file next to the lock file).
public final class CommandClient {

    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.commandClient");
    private static final int TIMEOUT_MS = 30000;

    @NotNull
    public static File getLockFile(@NotNull SettingsDirectories dirs) {
        return new File(dirs.getSettingsDir(), "norterex.lock");
    }

    @NotNull
    static File getPortFile(@NotNull SettingsDirectories dirs) {
        return new File(dirs.getSettingsDir(), "norterex.port");
    }

    // the command line git runs as the editor of an interactive rebase (ExternalTools "irebase"): main below, with the server's port
    @Nullable
    private static volatile String editorCommand;

    @Nullable
    public static CommandServer startServer(@NotNull SettingsDirectories dirs, @NotNull ProcessSettings queue) throws IOException {
        CommandServer server = new CommandServer(getPortFile(dirs), queue);
        editorCommand = quote(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java") + " -cp "
            + quote(System.getProperty("java.class.path")) + " " + CommandClient.class.getName() + " " + server.getPort();
        return server;
    }

    @Nullable
    static String getEditorCommand() {
        return editorCommand;
    }

    private static String quote(String text) {
        return "'" + text.replace("'", "'\\''") + "'";
    }

    // git's editor during an interactive rebase (args: the port, the file): hands the file to the running instance's
    // RebaseInteractiveHandler with the rebase session's id and exits with 0 once it answered "ok", else 1
    public static void main(String[] args) {
        List<String> answer = send(Integer.parseInt(args[0]), 0, "rebase-interactive", System.getenv("norterex_rebase_id"),
            new File(args[1]).getAbsolutePath());
        System.exit(answer != null && answer.contains("ok") ? 0 : 1);
    }

    // Hands the startup command to the running instance; true if it was accepted.
    public static boolean sendCommand(@NotNull StartupCommand command, @NotNull SettingsDirectories dirs) {
        // wait until the running instance has its UI ready
        List<String> ready = send(dirs, "ready");
        if (ready == null || !ready.contains("ok")) {
            return false;
        }

        String path = command.getPath() != null ? command.getPath() : "";
        String commit = command.getCommit() != null ? command.getCommit() : "";
        StartupCommandType type = command.getType();
        List<String> answer;
        if (type == StartupCommandType.log) {
            answer = send(dirs, "log", path, commit, type.name());
        } else if (type == StartupCommandType.blame || type == StartupCommandType.deepGit) {
            answer = send(dirs, "blame", path, commit, type.name());
        } else if (path.isEmpty()) {
            answer = send(dirs, "activate");
        } else {
            answer = send(dirs, "open", path);
        }
        return answer != null && answer.contains("ok");
    }

    public static void requestExit(@NotNull SettingsDirectories dirs) {
        send(dirs, "shutdown");
    }

    // Sends one command with its argument lines and returns the answer lines, or null if no instance answered.
    @Nullable
    static List<String> send(@NotNull SettingsDirectories dirs, String... lines) {
        File portFile = getPortFile(dirs);
        if (!portFile.isFile()) {
            return null;
        }
        try {
            return send(Integer.parseInt(new String(Files.readAllBytes(portFile.toPath()), StandardCharsets.UTF_8).trim()), TIMEOUT_MS, lines);
        } catch (IOException | NumberFormatException e) {
            LOG.info("no running instance answered '" + lines[0] + "': " + e.getMessage());
            return null;
        }
    }

    // ... to the server on the port, waiting for the answer at most timeout ms (0: as long as it takes)
    @Nullable
    private static List<String> send(int port, int timeout, String... lines) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 2000);
            socket.setSoTimeout(timeout);
            OutputStream out = socket.getOutputStream();
            for (String line : lines) {
                CommandStreams.writeString(out, line);
            }
            out.flush();
            socket.shutdownOutput();

            List<String> answer = new ArrayList<>();
            InputStream in = socket.getInputStream();
            while (true) {
                try {
                    answer.add(CommandStreams.readString(in));
                } catch (java.io.EOFException e) {
                    return answer;
                }
            }
        } catch (IOException e) {
            LOG.info("no running instance answered '" + lines[0] + "': " + e.getMessage());
            return null;
        }
    }
}
