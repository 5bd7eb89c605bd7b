package norterex;

import org.jetbrains.annotations.NotNull;

// Sends a request to the counterpart of a request controller; the answer goes to the handler.
public interface BytesSender {
    void send(@NotNull BytesHandler handler, @NotNull byte[] data);
}
