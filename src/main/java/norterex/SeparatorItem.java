/*
 * instance() offers one shared separator, though the public constructor still allows more;
 * visiting a separator only calls the visitor's endItem.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// A separator line in a menu structure.
public final class SeparatorItem implements MenuNode {
    private static final SeparatorItem INSTANCE = new SeparatorItem();

    public SeparatorItem() {
    }

    @NotNull
    public static SeparatorItem instance() {
        return INSTANCE;
    }

    @Override
    public void accept(@NotNull MenuVisitor visitor) {
        visitor.endItem();
    }

    @Override
    public String toString() {
        return "separator";
    }
}
