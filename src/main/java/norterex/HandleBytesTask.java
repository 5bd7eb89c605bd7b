package norterex;

import org.jetbrains.annotations.NotNull;

// Hands an answer that arrived to its request controller, which asks the user whether to accept it.
class HandleBytesTask implements Runnable {
    private final BytesHandler handler;
    private final byte[] data;

    HandleBytesTask(@NotNull BytesHandler handler, @NotNull byte[] data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void run() {
        handler.controller.handleData(data, true);
    }
}
