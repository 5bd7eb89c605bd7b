package norterex;

import org.jetbrains.annotations.NotNull;

public interface ServiceProvider {
	@NotNull
	RepositoryRegistry getRepositoryRegistry();

	@NotNull
	SettingsDirectories getSettingsDirectories();

	@NotNull
	ToolbarFactory getToolbarFactory();

	@NotNull
	ProcessSettings getProcessSettings();

	@NotNull
	CommandRegistry getCommandRegistry();

	@NotNull
	AuthInfo getAuthInfo();

	@NotNull
	RepositoryLoader getRepositoryLoader();

	@NotNull
	ModelProvider getModelProvider();

	@NotNull
	SessionManager getSessionManager();

	@NotNull
	ThemeManager getThemeManager();

	@NotNull
	ProcessRunner getProcessRunner();

	@NotNull
	LogWriter getLogWriter();

	@NotNull
	FileStore getFileStore();

	@NotNull
	ConfigStore getConfigStore();

	@NotNull
	RepositoryManager getRepositoryManager();

	@NotNull
	ViewBuilder getViewBuilder();

	@NotNull
	GraphRenderer getGraphRenderer();

	@NotNull
	FileHistory getFileHistory();

	@NotNull
	RepositoryLocator getRepositoryLocator();

	@NotNull
	UpdateChecker getUpdateChecker();

	@NotNull
	NotificationCenter getNotificationCenter();

	@NotNull
	FileFilter getFileFilter();

	@NotNull
	Scheduler getScheduler();
}
