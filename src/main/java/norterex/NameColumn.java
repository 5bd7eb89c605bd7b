/*
 * Path column that shows each row's git directory name and takes its path formatter from the
 * panel's owning view.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NameColumn extends PathColumn {
    final FilesPanel owner;

    NameColumn(FilesPanel owner, boolean sortByPath) {
        super(sortByPath);
        this.owner = owner;
    }

    @NotNull
    @Override
    protected MatcherFactory getPathFormatter() {
        return owner.owner.pathFormatter;
    }

    public String getNameText(@NotNull GraphRowData item) {
        return item.getGitDir().getName();
    }

    @Override
    public String getPathText(@NotNull Object item) {
        return getNameText((GraphRowData) item);
    }
}
