package norterex;

import org.jetbrains.annotations.Nullable;

// The name and e-mail a commit is made with; either may be missing when Git's configuration lacks it.
public final class UserIdentity {
    private final String name;
    private final String email;

    public UserIdentity(@Nullable String name, @Nullable String email) {
        this.name = name;
        this.email = email;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return name + " <" + email + ">";
    }
}
