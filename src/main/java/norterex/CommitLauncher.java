package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommitLauncher {
	void launch(@NotNull ToolItem item, @NotNull LogSelection selection, @NotNull TaskQueue source, @NotNull EdtExecutor executor);

	// the log of item for an action of a window (shown with the window's diff settings): its commands run in a queue
	// of their own, its UI work in the window
	default void launch(@NotNull ToolItem item, @NotNull LogSelection selection, @NotNull DiffSettings settings, @NotNull CertificateStore window) {
		EdtExecutor executor = LogAction.windowExecutor(window);
		launch(item, selection, new TaskQueue("Log", executor), executor);
	}
}
