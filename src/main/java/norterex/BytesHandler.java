package norterex;

import org.jetbrains.annotations.NotNull;

// Receives the answer to a request of a request controller (on any thread).
public abstract class BytesHandler {
    final RequestController controller;

    protected BytesHandler(@NotNull RequestController controller) {
        this.controller = controller;
    }

    public abstract void onBytes(@NotNull byte[] data);
}
