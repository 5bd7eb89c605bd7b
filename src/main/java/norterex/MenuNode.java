package norterex;

import org.jetbrains.annotations.NotNull;

// An entry of a MenuStructure (action, separator, sub-menu or custom item); stored in the menu settings.
public interface MenuNode extends Storable {
    void accept(@NotNull MenuVisitor visitor);
}
