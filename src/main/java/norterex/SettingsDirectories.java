/*
 * Resolves and holds the application's absolute directories: installation, its "default"
 * subdirectory, settings and config. create takes the settings directory from an optional
 * "settings" template, expanded against system properties, or else uses configDir plus the given
 * name. It publishes that choice as a system property and marks the setup portable when the chosen
 * directory equals the computed one. createAt takes the settings directory as given. Instances are
 * immutable.
 */
package norterex;

import java.io.File;
import java.text.ParseException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SettingsDirectories {

		////////////////////////////////////////////////////////////////////////////////

		// Static.

	@NotNull
	public static SettingsDirectories create (String defaultSettingsDirName,
											  File configDir) {
		final File baseDir = PathUtil.getInstallationDir();
		final File defaultDir = new File(baseDir, "default");
		final File computedSettingsDir = new File(configDir, defaultSettingsDirName);
		final File settingsDirOverride = readSettingsOverride();
		final File settingsDir = (settingsDirOverride != null)
			? settingsDirOverride
			: computedSettingsDir;

		// Set before the instance is built, so code reading this system property sees the chosen
		// directory.
		System.setProperty(getSettingsPropertyName(), settingsDir.getAbsolutePath());

		final SettingsDirectories resolver =
			new SettingsDirectories(baseDir, defaultDir, settingsDir, settingsDir.equals(computedSettingsDir), configDir);

		return resolver;
	}

	public static SettingsDirectories createAt (File settingsDir,
												File defaultSettingsDir,
												File configDir) {
		final File baseDir = PathUtil.getInstallationDir();
		final File defaultDir = new File(baseDir, "default");

		// Here portable means the given settings directory equals defaultSettingsDir.
		return new SettingsDirectories(baseDir, defaultDir, settingsDir, settingsDir.equals(defaultSettingsDir), configDir);
	}

	public static String getSettingsPropertyName () {
		return Settings.toSystemPropertyKey("settings");
	}

	@NotNull
	public static File getUserSettingsDir () {
		return resolveDir(ProductInfo.getSettingsPath());
	}

	@NotNull
	public static File resolveDir (@NotNull String templatePath) {
		return PathUtil.resolve(ProductInfo.getProductName(), templatePath);
	}

	@Nullable
	public static File readSettingsOverride () {
		// An absent setting means there is no override.
		final String template = Settings.getString("settings", null);
		if (template == null) {
			return null;
		}

		final File baseDir = PathUtil.getInstallationDir();

		try {
			// The installation path is stored as a system property first so the template can refer
			// to it during expansion through SystemPropertyResolver. The property remains set
			// afterwards.
			System.getProperties().put(Settings.toSystemPropertyKey("installation"), baseDir.getAbsolutePath());
			final String dir = TemplateExpander.expand(template, new SystemPropertyResolver());
			return new File(dir).getAbsoluteFile();
		} catch (final ParseException ex) {
			return null;
		}
	}

		////////////////////////////////////////////////////////////////////////////////

	@NotNull
	private final File baseDir;
	@NotNull
	private final File defaultDir;
	@NotNull
	private final File settingsDir;
	@NotNull
	private final File configDir;
	private final boolean portable;

		////////////////////////////////////////////////////////////////////////////////

	private SettingsDirectories (@NotNull File baseDir,
								 @NotNull File defaultDir,
								 @NotNull File settingsDir,
								 boolean portable,
								 @NotNull File configDir) {
		// A relative configDir, or a relative settingsDir passed to createAt, fails these
		// assertions. Override paths are already made absolute in readSettingsOverride.
		Assertions.assertTrue(baseDir.isAbsolute());
		Assertions.assertTrue(defaultDir.isAbsolute());
		Assertions.assertTrue(settingsDir.isAbsolute());
		Assertions.assertTrue(configDir.isAbsolute());

		this.baseDir = baseDir;
		this.defaultDir = defaultDir;
		this.settingsDir = settingsDir;
		this.portable = portable;
		this.configDir = configDir;
	}

		////////////////////////////////////////////////////////////////////////////////

	@NotNull
	public File getBaseDir () {
		return baseDir;
	}

	@NotNull
	public File getDefaultDir () {
		return defaultDir;
	}

	@NotNull
	public File getSettingsDir () {
		return settingsDir;
	}

	@Nullable
	public File getAppBundleDir () {
		// On macOS, an installation inside an app bundle maps back to the .app directory;
		// /Applications/Foo.app/Contents/Resources yields /Applications/Foo.app. Any other layout
		// or platform gives null.
		if (OsUtil.isMacOS()) {
			final String baseDirPath = baseDir.getAbsolutePath();
			if (baseDirPath.endsWith(".app/Contents/Resources")) {
				return baseDir.getParentFile().getParentFile();
			}
			if (baseDirPath.endsWith(".app/Contents")) {
				return baseDir.getParentFile();
			}
		}
		return null;
	}

	public boolean isPortable () {
		return portable;
	}

	@NotNull
	public File getConfigDir () {
		return configDir;
	}

		////////////////////////////////////////////////////////////////////////////////

}
