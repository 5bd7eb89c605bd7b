/*
 * Inert LoadItem that only shows an id and a title. It is never enabled, its description is empty
 * and execute does nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class PlaceholderItem implements LoadItem {

    private final String id;

    private final String title;

    public PlaceholderItem(@NotNull String id, @NotNull String title) {
        this.id = id;
        this.title = title;
    }

    @Override // norterex.LoadItem
    @NotNull
    public final String getId() {
        return this.id;
    }

    @Override // norterex.LoadItem
    @NotNull
    public final String getTitle() {
        return this.title;
    }

    @Override // norterex.LoadItem
    @NotNull
    public String getDescription() {
        return "";
    }

    /**
     * Reports disabled, and execute is final and empty, so subclasses cannot make it act.
     */
    @Override // norterex.LoadItem
    public boolean isEnabled() {
        return false;
    }

    @Override // norterex.LoadItem
    public final void execute() {
    }
}
