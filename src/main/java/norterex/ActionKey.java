/*
 * Interns action ids in a shared concurrent map, so of returns one instance per id. Equality and
 * hashing go by the id alone, so an unshared key made by create still matches the shared one in
 * maps and sets.
 */
package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

// Identifies an action; menus, tool bars and shortcut tables refer to actions by their key.
public final class ActionKey {
    private static final Map<String, ActionKey> KNOWN = new ConcurrentHashMap<>();

    private final String id;

    private ActionKey(@NotNull String id) {
        this.id = id;
    }

    // the shared key for the given id
    @NotNull
    public static ActionKey of(@NotNull String id) {
        // computeIfAbsent makes the lookup and insertion atomic, so concurrent callers with the
        // same id get the same instance.
        return KNOWN.computeIfAbsent(id, ActionKey::new);
    }

    @NotNull
    public static ActionKey create(@NotNull String id) {
        return new ActionKey(id);
    }

    @NotNull
    public static ActionKey read(@NotNull String key, @NotNull PropReader input) throws PropertyException {
        // An absent entry is an error rather than a default: for key "menu.action" this throws
        // "menu.action expected".
        String id = input.readString(key, null);
        if (id == null) {
            throw new MissingNameException(key + " expected");
        }
        return of(id);
    }

    public void write(@NotNull String key, @NotNull PropWriter output) {
        output.writeString(key, id);
    }

    @NotNull
    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ActionKey && ((ActionKey) obj).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
