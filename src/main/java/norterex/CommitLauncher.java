package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommitLauncher {
	void launch(@NotNull ToolItem item, @NotNull LogSelection selection, @NotNull TaskQueue source, @NotNull EdtExecutor executor);
}
