package norterex;

import org.jetbrains.annotations.NotNull;

// A remote repository: its name and the URL it is cloned/fetched from.
public interface Remote {
    @NotNull
    String getName();

    @NotNull
    CloneUrl getUrl();
}
