/*
 * Choice item backed either by a BranchRef2 or by plain text, with the factory method deciding
 * which. getName and getDescription read the resource's name and short name when one is present;
 * otherwise both return the same text. Items from ofText are never removable or hidden.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NamedResourceItem extends ChoiceItem {

    private final boolean removable;
    private final BranchRef2 resource;
    private final String text;
    private final boolean hidden;

    public static NamedResourceItem ofResource(@NotNull BranchRef2 ref, boolean removable, boolean hidden) {
        return new NamedResourceItem(ref, null, removable, hidden);
    }

    public static NamedResourceItem ofText(@Nullable String text) {
        return new NamedResourceItem(null, text, false, false);
    }

    private NamedResourceItem(@Nullable BranchRef2 resource, @Nullable String text, boolean removable, boolean hidden) {
        this.resource = resource;
        this.text = text;
        this.removable = removable;
        this.hidden = hidden;
    }

    @Override
    public boolean isRemovable() {
        return removable;
    }

    /**
     * Fixed answers: never expandable, never default, always visible, whatever the item holds.
     */
    @Override
    public boolean isExpandable() {
        return false;
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @NotNull
    @Override
    public String getName() {
        return resource != null ? resource.getName() : text;
    }

    @NotNull
    @Override
    public String getDescription() {
        return resource != null ? resource.getShortName() : text;
    }

    @Nullable
    public BranchRef2 getResource() {
        return resource;
    }

    /**
     * The hidden flag is kept apart from isVisible, which is always true. Callers that honour it
     * must ask here.
     */
    public boolean isHidden() {
        return hidden;
    }
}
