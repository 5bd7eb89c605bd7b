package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The people known to a repository (the authors of its commits), to whom a pull request can be assigned.
public final class Account {
    private final List<AccountUser> users;

    private Account(@NotNull List<AccountUser> users) {
        this.users = users;
    }

    @NotNull
    public static Account load(@NotNull AccountLoader loader) {
        return new Account(loader.loadUsers());
    }

    // the user with this id, name or e-mail address (ignoring case)
    @Nullable
    public AccountUser findUser(@NotNull String name) {
        for (AccountUser user : users) {
            if (user.matches(name)) {
                return user;
            }
        }
        return null;
    }

    @NotNull
    public List<AccountUser> getUsers() {
        return users;
    }
}
