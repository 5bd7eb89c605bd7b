/*
 * Keeps a root's settings mode and its commit message entry, and writes and reads them as
 * properties. The mode is stored under its enum name, the message as a string, and the message
 * history as a list.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Stored settings of one repository root.
public final class RootSettings implements Storable {

    private RootSettingsMode rootSettingsMode;
    // the commit message being written in the root and its previous messages
    private final RootEntry entry = new RootEntry();

    @NotNull
    public RootEntry getEntry() {
        return entry;
    }

    @Nullable
    public RootSettingsMode getRootSettingsMode() {
        return rootSettingsMode;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) throws PropertyException {
        // With no mode set, null is written in its place.
        writer.putString("mode", rootSettingsMode != null ? rootSettingsMode.name() : null);
        writer.putString("commitMessage", entry.getMessage());
        writer.writeList("commitMessageHistory", entry.getHistory());
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        // The message and history are read before the mode is parsed. If the mode name is unknown,
        // a PropertyException is thrown, but the entry has already been filled.
        String mode = reader.getString("mode", null);
        entry.setMessage(reader.getString("commitMessage", null));
        // The history is read into the list the entry already holds, not into a new list.
        reader.readList("commitMessageHistory", entry.getHistory());
        try {
            rootSettingsMode = mode != null ? RootSettingsMode.valueOf(mode) : null;
        } catch (IllegalArgumentException e) {
            throw new PropertyException("invalid root settings mode " + mode, e);
        }
    }
}
