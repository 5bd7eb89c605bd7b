/*
 * Pairs a changed file with its change state as a tree node payload. getFile and getItem return
 * the same file, and getRoot is derived from that file.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// The payload of a tree node for a changed file: the file and its state.
public final class StateChange implements NodePayload, ChangeRef {
    private final ToolItem file;
    private final ChangeState state;

    public StateChange(@NotNull ToolItem file, @NotNull ChangeState state) {
        this.file = file;
        this.state = state;
    }

    @NotNull
    public ToolItem getFile() {
        return file;
    }

    @NotNull
    @Override
    public ToolItem getItem() {
        return file;
    }

    @NotNull
    public ChangeState getState() {
        return state;
    }

    @NotNull
    @Override
    public ProjectEntry2 getRoot() {
        // Read from the file on each call, so the root always matches the file's entry.
        return file.getEntry();
    }

    @Override
    public String toString() {
        return file.getPath() + " " + state;
    }
}
