/*
 * Wraps a ToolItem as an entry of the Files tree, whose display text is the item's path string.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// A directory entry of the Files tree.
public class FolderEntry extends ListEntry {
    private final ToolItem file;

    public FolderEntry(@NotNull ToolItem file) {
        this.file = file;
    }

    @NotNull
    public ToolItem getFile() {
        return file;
    }

    @Override
    public String toString() {
        return file.getPath().getPath();
    }
}
