/*
 * Receives the bytes sent back for a SendBytesTask and hands them, with this callback, to a
 * HandleBytesTask run through Resolver.runAsync.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class BytesCallback extends BytesHandler {

    final SendBytesTask owner;

    BytesCallback(SendBytesTask owner) {
        super(owner.owner);
        this.owner = owner;
    }

    @Override
    public void onBytes(@NotNull byte[] data) {
        Resolver
                .runAsync(new HandleBytesTask(this, data));
    }
}
