/*
 * Text column that shows, for each row, the extension FileExtensions finds in the name of the
 * row's common directory; every row is cast to GraphRowData.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ExtensionColumn extends TextColumn {
    final FilesPanel owner;

    ExtensionColumn(FilesPanel owner, String title) {
        super(title);
        this.owner = owner;
    }

    @Nullable
    public String getExtensionText(@NotNull GraphRowData item) {
        return FileExtensions.extensionOf(item.getCommonDir().getName());
    }

    @Nullable
    @Override
    public String getTextValue(@NotNull Object item) {
        return getExtensionText((GraphRowData) item);
    }
}
