package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// The users of a review database: aliases (e.g. @mike) for the teammates, one "alias = Name" a line.
final class UserManager {
    private final List<String> users;

    private UserManager(@NotNull List<String> users) {
        this.users = users;
    }

    @NotNull
    static UserManager of(@NotNull ReviewStore store) {
        return new UserManager(store.getUsers());
    }

    @NotNull
    List<String> getUsers() {
        return users;
    }

    // whether the line is "alias = Name" with an alias of letters and digits and a plain name
    static boolean isValid(@NotNull String line) {
        int equals = line.indexOf('=');
        return equals > 0 && line.substring(0, equals).trim().matches("[\\p{L}\\p{N}]+") && !line.substring(equals + 1).trim().isEmpty()
                && ReviewDatabaseConfigurator.isSafeText(line.substring(equals + 1).trim());
    }
}
