package norterex;

import org.jetbrains.annotations.NotNull;

// The remote chosen for pushing a repository: its name and URL.
public class RemoteSetting {
    private final String name;

    public RemoteSetting(@NotNull String name, @NotNull String url) {
        this.name = name;
    }

    @NotNull
    public String getName() {
        return name;
    }
}
