package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// A person of an Account: the id (the user part of the e-mail address) and the names and the e-mail address committed
// under, the name first.
public final class AccountUser {
    private final String id;
    private final List<String> aliases;

    public AccountUser(@NotNull String id, @NotNull List<String> aliases) {
        this.id = id;
        this.aliases = aliases;
    }

    @NotNull
    public String getId() {
        return id;
    }

    @NotNull
    public List<String> getAliases() {
        return aliases;
    }

    boolean matches(@NotNull String name) {
        if (id.equalsIgnoreCase(name)) {
            return true;
        }
        for (String alias : aliases) {
            if (alias.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}
