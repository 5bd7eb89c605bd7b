/*
 * Holds a user name and email taken from the user-level Git config and writes them back when
 * needed. mergeUserIdentity resets both values, reads them from the config when writing is
 * requested, and records whether both were already present. saveUserIdentity then writes the
 * config only if that record is false. The setters clear the record when a value changes, so an
 * edited name or email is written on the next save.
 */
package norterex;

import java.io.IOException;
import java.util.Objects;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data of user.name and user.email from GIT config.
 */
public final class UserIdentityConfig {
	private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.gitconfig");

	private String userName;
	private String userEmail;

	/**
	 * True only when the config already held both values and neither has since been changed
	 * through a setter.
	 */
	private boolean hasExistingConfig;

	public @Nullable String getUserName() {
		return userName;
	}

	public void setUserName(@Nullable String userName) {
		// Example: after reading x, setting x keeps the flag and setting y clears it. Nothing here
		// turns the flag back on except a new merge.
		hasExistingConfig &= Objects.equals(this.userName, userName);
		this.userName = userName;
	}

	public @Nullable String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(@Nullable String userEmail) {
		hasExistingConfig &= Objects.equals(this.userEmail, userEmail);
		this.userEmail = userEmail;
	}

	public boolean mergeUserIdentity(@NotNull GitConfigContext repo, boolean write, boolean strict, @Nullable RepoConfig config) {
		userName = null;
		userEmail = null;

		hasExistingConfig = false;
		if (write) {
			// Initialize with GIT configuration
			readConfig(repo);
			hasExistingConfig = userName != null && userEmail != null;
		}

		final String userName0 = userName;
		final String userEmail0 = userEmail;
		userName = null;
		userEmail = null;

		final String userName1 = userName;
		final String userEmail1 = userEmail;

		userName = mergeValue(userName0, userName1);
		userEmail = mergeValue(userEmail0, userEmail1);

		if (write && strict) {
			if (userName == null && (userName0 != null || userName1 != null))
				return false;
			if (userEmail == null && (userEmail0 != null || userEmail1 != null))
				return false;
		}

		// Returns true when writing was requested and the config lacked a name or an email, which
		// is exactly when saveUserIdentity would write.
		return write && !hasExistingConfig;
	}

	public void saveUserIdentity(@NotNull GitConfigContext repo, @NotNull UserProfile user, boolean write, boolean test, @NotNull ProcessSettings processSettings) {
		if (write && !hasExistingConfig)
			writeConfig(repo);
	}

	private void writeConfig(GitConfigContext repo) {
		final FileBasedConfig conf;
		try {
			if (false) {
				throw (IOException) null;
			}
			conf = RepoContext2.loadUserConfig(GitExecutable.getFileSystem(repo.getGit()));
		} catch (IOException | ConfigInvalidException e) {
			LOG.warn("error loading user config", e);
			return;
		}
		setOrUnset("user", "name", userName, conf);
		setOrUnset("user", "email", userEmail, conf);
		try {
			conf.save();
		} catch (IOException e) {
			LOG.warn("error saving " + conf.getFile(), e);
		}

		// The product's email is updated after the save attempt, even if saving failed, as long as
		// an email is set and a registration exists.
		if (userEmail != null && ProductInfo.getRegistration() != null) {
			ProductInfo.setUserEmail(userEmail);
		}
	}

	private void setOrUnset(String section, String name, String value, FileBasedConfig conf) {
		// An empty value removes the key instead of writing a blank entry.
		if (StringUtil.isEmpty(value)) {
			conf.unset(section, null, name);
		} else {
			conf.setString(section, null, name, value);
		}
	}

	/**
	 * Keeps a value when only one side has it or both agree, while conflicting values give null.
	 * For example, (x, null) gives x and (x, y) gives null.
	 */
	private @Nullable String mergeValue(@Nullable String a, @Nullable String b) {
		if (a == null)
			return b;
		if (b == null)
			return a;
		if (Objects.equals(a, b))
			return a;

		return null;
	}

	private void readConfig(GitConfigContext repo) {
		final FileBasedConfig conf;
		try {
			if (false) {
				throw (IOException) null;
			}
			conf = RepoContext2.loadUserConfig(GitExecutable.getFileSystem(repo.getGit()));
		} catch (IOException | ConfigInvalidException e) {
			LOG.warn("error loading user config", e);
			return;
		}

		// If loading failed above, these assignments are skipped and the fields keep their
		// previous values, which mergeUserIdentity has already set to null.
		this.userName = conf.getString("user", null, "name");
		this.userEmail = conf.getString("user", null, "email");
	}
}
