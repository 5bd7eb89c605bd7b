package norterex;

import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

// Sends requests through its sender in the background; each answer is shown in a dialog (its content chosen by the
// kind of the answer) and the answers the user accepts go to the acceptor.
public class RequestController {
    final BytesSender sender;
    final CertificateStore store;
    final ContentRegistry contentRegistry;
    private final String title;
    private final Consumer<byte[]> acceptor;
    private volatile boolean busy;

    public RequestController(@NotNull String title, @NotNull BytesSender sender, @NotNull CertificateStore store,
                             @NotNull ContentRegistry contentRegistry, @NotNull Consumer<byte[]> acceptor) {
        this.title = title;
        this.sender = sender;
        this.store = store;
        this.contentRegistry = contentRegistry;
        this.acceptor = acceptor;
    }

    // the title of the controller's dialogs
    @NotNull
    public String getWindow() {
        return title;
    }

    // whether a request was sent and its answer has not arrived yet
    public boolean isBusy() {
        return busy;
    }

    // an answer arrived (ask: the user is asked whether to accept it) or the user accepted it
    void handleData(@NotNull byte[] data, boolean ask) {
        if (!ask) {
            acceptor.accept(data);
            return;
        }
        busy = false;
        new ShowDialogAction(this, ContentKind.of(data), data).run();
    }

    // sends the request, unless one is running and force is false
    void reload(boolean force, @NotNull String request) {
        if (busy && !force) {
            return;
        }
        busy = true;
        Thread thread = new Thread(new SendBytesTask(this, request.getBytes(StandardCharsets.UTF_8)), title);
        thread.setDaemon(true);
        thread.start();
    }
}
