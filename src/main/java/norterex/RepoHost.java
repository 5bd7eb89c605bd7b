package norterex;

import org.jetbrains.annotations.NotNull;

// Where the repository commands of a window run: the window's operation queue and the context its dialogs open in.
public class RepoHost {
    @NotNull
    private final CommandSource commands;

    public RepoHost(@NotNull CommandSource commands) {
        this.commands = commands;
    }

    @NotNull
    public CertificateStore getContext() {
        return commands.getContext();
    }

    @NotNull
    public Operations getOperations() {
        return commands.getOperations();
    }
}
