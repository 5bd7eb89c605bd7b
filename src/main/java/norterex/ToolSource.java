package norterex;

import org.jetbrains.annotations.NotNull;

// The session of a tool (ToolOption) run on a repository window's selection: the tool, the selection it works on,
// the view it reports to and where the repositories are refreshed after it ran.
public final class ToolSource {
    public ToolSource(@NotNull ToolOption option, @NotNull CommitSelectionModel selection, @NotNull ChangesViewAccess viewContext,
                      @NotNull RefreshTarget operations) {
    }
}
