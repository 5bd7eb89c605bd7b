/*
 * Adds editors to its coordinator. Each one is reset if it is a ValueEditor, gets the
 * coordinator's change listener, and is stored in order with the LoginInput that will check it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class Registrar implements EditorRegistry {
    final EditorCoordinator owner;

    Registrar(EditorCoordinator owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void register(@NotNull Editor item, @NotNull LoginInput input) {
        if (item == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (input == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            // Registering the same editor twice fails this assertion.
            Assertions.check(!owner.items.contains(item));
            ValueEditor editor = owner.asEditor(item);
            if (editor != null) {
                editor.reset();
            }

            item.addListener(owner.listener);
            // Insertion order is the order that checkItems later uses.
            owner.items.add(item);
            owner.editors.put(item, input);
        }
    }
}
