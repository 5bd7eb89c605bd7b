/*
 * Holds one GitHub account's connection settings and moves them to and from a property store. Its
 * fields are the account, the password, the root and API URLs, an SSL client certificate with its
 * password, and two flags. load reads a settings file through a registry that builds
 * GitHubSettings for the same SettingsContext, then deletes the file. readSettings and
 * writeSettings map each field to a property key. readSettings derives the API URL from the root
 * URL when only the root is stored. The two credential getters pass their field through
 * prepareAuth and store the result back.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * GitHub repository settings.
 */
public final class GitHubSettings extends ProviderSettings {

	/**
	 * Logger passed to the error reporter when load cannot read a file.
	 */
	private static final NamedLogger log = LoggerFactory.getLogger("norterex.hostingprovider");

	private String account;

	private AuthInfo password;
	private CloneUrl rootUrl;
	private CloneUrl apiUrl;

	private File sslClientCertificate;

	private AuthInfo sslClientCertificatePassword;

	/**
	 * Starts true, and readSettings sets it back to true whenever its key is absent, whereas
	 * useSshUrl keeps its current value then.
	 */
	private boolean useOAuthRepositoryAuthentication = true;
	private boolean useSshUrl;

	@NotNull
	public static CloneUrl toApiUrl(@NotNull CloneUrl rootUrl) {
		return CloneUrl.resolve(rootUrl, RepoPath.of("api/v3"));
	}

	@Nullable
	public static GitHubSettings load(
			@NotNull File file,
			@NotNull SettingsContext context,
			@NotNull Set providers) {
		// Only a missing file or a non-regular file gives null; read failures still return
		// settings.
		if (!file.isFile()) {
			return null;
		}

		// If reading fails, this freshly built default instance is what gets returned after the
		// error is reported.
		GitHubSettings settings = new GitHubSettings(context);
		try {
			ObjectStore store = ObjectStore.open(file);
			Registry factory = newSettingsFactory(context);

			settings = (GitHubSettings) ObjectStore.read(store, factory, StoreOptions.defaults());
		} catch (PropertyException | XmlParseException e) {
			ErrorReporter.report(e, file, log, providers);
		} catch (FileNotFoundException e) {
			ErrorReporter.reportMissingFile(e, file, log);
		}

		// The file is deleted after every attempt that reached the try block, whether or not the
		// read succeeded.
		file.delete();
		return settings;
	}

	public GitHubSettings(@NotNull SettingsContext context) {
		super(context);
	}

	@NotNull
	@Override
	public String getProviderName() {
		return "github";
	}

	@Override
	public boolean isConfigured() {
		// Needs an account plus a password object that AuthUtils accepts; hasValidPassword checks
		// only for a password or token.
		return account != null && password != null && AuthUtils.isValid(password);
	}

	@Override
	public AuthInfo getAuthentication() {
		return getPassword();
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(@Nullable String account) {
		this.account = account;
	}

	public boolean hasValidPassword() {
		return password != null && (password.hasOAuthToken() || password.hasPassword());
	}

	@NotNull
	public AuthInfo getPassword() {
		// Each call replaces the field with the prepared value, so later calls and writeSettings
		// see that object.
		password = prepareAuth(password);
		return password;
	}

	@Nullable
	public CloneUrl getRootUrl() {
		return rootUrl;
	}

	/**
	 * Sets the url behind which GitHub is running.
	 */
	public void setRootUrl(@Nullable CloneUrl rootUrl) {
		this.rootUrl = rootUrl;
	}

	public CloneUrl getApiUrl() {
		return apiUrl;
	}

	public void setApiUrl(@Nullable CloneUrl apiUrl) {
		this.apiUrl = apiUrl;
	}

	public File getSslClientCertificate() {
		return sslClientCertificate;
	}

	public void setSslClientCertificate(@Nullable File sslClientCertificate) {
		this.sslClientCertificate = sslClientCertificate;
	}

	public AuthInfo getSslClientCertificatePassword() {
		// Prepared and stored back on each call, the same way as getPassword.
		sslClientCertificatePassword = prepareAuth(sslClientCertificatePassword);
		return sslClientCertificatePassword;
	}

	public boolean isUseSshUrl() {
		return useSshUrl;
	}

	public void setUseSshUrl(boolean useSshUrl) {
		this.useSshUrl = useSshUrl;
	}

	public boolean isUseOAuthRepositoryAuthentication() {
		return useOAuthRepositoryAuthentication;
	}

	public void setUseOAuthRepositoryAuthentication(boolean useOAuthRepositoryAuthentication) {
		this.useOAuthRepositoryAuthentication = useOAuthRepositoryAuthentication;
	}

	private static Registry newSettingsFactory(
			@NotNull SettingsContext context) {
		RegistryBuilder builder = new RegistryBuilder();

		// The registry knows a single type name, and each object it creates shares the caller's
		// SettingsContext.
		builder.register("GitHubSettings", GitHubSettings.class, () -> new GitHubSettings(context));

		return builder;
	}

	@Nullable
	private static CloneUrl loadUrl(PropReader reader, String key, CloneUrl defUrl) throws PropertyException {
		// The current URL serves as the default when the key is absent; with neither a key nor a
		// current URL the result is null.
		String urlAsString = reader.getString(key, defUrl != null ? defUrl.toString() : null);
		return urlAsString != null ? CloneUrl.parse(urlAsString) : null;
	}

	@Override
	public void writeSettings(@NotNull PropWriter writer) {
		super.writeSettings(writer);

		writer.putString("account", account);
		// Writes the field as it is, which is null or unprepared unless getPassword has run since
		// the last read.
		writeAuth(writer, "password", password);
		writer.putString("rootUrl", rootUrl != null ? rootUrl.toString() : null);
		writer.putString("apiUrl", apiUrl != null ? apiUrl.toString() : null);
		PropUtil.writeFile(writer, "sslClientCertificate", sslClientCertificate);
		writeAuth(writer, "sslClientCertificatePassword", sslClientCertificatePassword);
		writer.putBoolean("useSshUrl", useSshUrl);
		writer.putBoolean("useOAuthRepositoryAuthentication", useOAuthRepositoryAuthentication);
	}

	@Override
	public void readSettings(@NotNull PropReader reader) throws PropertyException {
		super.readSettings(reader);

		// Falls back to the "domain" key, and then to the current account, when "account" is
		// missing.
		account = reader.getString("account", reader.getString("domain", account));
		password = readAuth(reader, "password");

		rootUrl = loadUrl(reader, "rootUrl", rootUrl);
		apiUrl = loadUrl(reader, "apiUrl", apiUrl);

		// A stored root without a stored API URL, for example a root URL alone, gives an API URL
		// of root plus "api/v3".
		if(rootUrl != null && apiUrl == null) {
			apiUrl = toApiUrl(rootUrl);
		}

		sslClientCertificate = PropUtil.readFile(reader, "sslClientCertificate", sslClientCertificate);
		sslClientCertificatePassword = readAuth(reader, "sslClientCertificatePassword");
		useSshUrl = reader.getBoolean("useSshUrl", useSshUrl);
		useOAuthRepositoryAuthentication = reader.getBoolean("useOAuthRepositoryAuthentication", true);
	}
}
