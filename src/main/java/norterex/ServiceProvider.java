/*
 * Declares twenty-three getters through which code reaches shared application services, each
 * declared @NotNull. Several getter names differ from the types they return, so find a service by
 * its return type rather than by the method name.
 */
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

	/**
	 * Returns an ActionRegistry despite the method name; likewise getRepositoryLoader returns
	 * SessionFactory and getLogWriter returns AppLogger.
	 */
	@NotNull
	ActionRegistry getCommandRegistry();

	@NotNull
	AuthInfo getAuthInfo();

	@NotNull
	SessionFactory getRepositoryLoader();

	@NotNull
	ModelProvider getModelProvider();

	@NotNull
	SessionManager getSessionManager();

	@NotNull
	ThemeManager getThemeManager();

	@NotNull
	ProcessRunner getProcessRunner();

	@NotNull
	AppLogger getLogWriter();

	@NotNull
	ObjectStore getFileStore();

	@NotNull
	SettingsStore getConfigStore();

	@NotNull
	RepositoryManager getRepositoryManager();

	@NotNull
	ViewBuilder getViewBuilder();

	@NotNull
	GraphRenderer getGraphRenderer();

	@NotNull
	RepositoryHistoryStore getFileHistory();

	@NotNull
	RepositoryLocator getRepositoryLocator();

	@NotNull
	UpdateChecker getUpdateChecker();

	@NotNull
	Notifications getNotificationCenter();

	@NotNull
	FileFilter getFileFilter();

	@NotNull
	Scheduler getScheduler();
}
