package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

final class GitLabProjectLister implements RepositoryLister {
	private static final NamedLogger log = LoggerFactory.getLogger("norterex.gitlab");

	private final ProxyConfig config;
	private final NetworkConfig credentials;
	final SslContextFactory certificateStore;
	final CertificateStore reporter;
	private String baseUrl;

	GitLabProjectLister(@NotNull ProxyConfig config, @NotNull NetworkConfig credentials, SslContextFactory certificateStore, @NotNull CertificateStore reporter) {
		this.config = config;
		this.credentials = credentials;
		this.certificateStore = certificateStore;
		this.reporter = reporter;
	}

	@Override
	public String getBaseUrl() {
		return baseUrl;
	}

	@SneakyThrows
	public List listProjects(@NotNull GitLabAccount gitLab, @NotNull String token) {
		ApiRequest request = new GitLabTokenRequest(
				this, null, null,
				createTransport(gitLab.getDomain() == null),
				config, credentials, new String[0], token);

		// Without a configured domain, default to https://gitlab.com:
		String domain = gitLab.getDomain();
		if (domain == null) gitLab.setDomain(domain = "https://gitlab.com");

		// Request only the projects the user is a member of, 25 per page.
		String url = domain.replaceAll("/+$", "") + "/api/v4/projects?page=1&per_page=25&membership=true";

		// Reject a malformed domain:
		baseUrl = CloneUrl.parse(url).getServer(false);
		if (baseUrl == null)
			throw new IOException("Invalid domain configured.");

		// If request is paged, iterate page by page until there is no next page:
		List<?> result = new ArrayList();
		while (true) {
			RestResponse response = request.getJson(url, JSONArray.class);

			// Skip responses without projects:
			if (response.body != null) {
				// Iterate all projects:
				Iterator projects = ((JSONArray) response.body).iterator();
				while (projects.hasNext()) {
					Object project = projects.next();
					addRepository((JSONObject) project, gitLab.isUseSsh(), result);
				}
			}

			// Look for the next page:
			url = nextPageUrl(response.headers);
			if (url == null) {
				break;
			}
		}

		return result;
	}

	/**
	 * Attempts to extract the "Link" header-value and returns the href for the "next"-link.
	 *
	 * @param headers The response headers.
	 * @return The href associated with the relation "next", or null if no such link.
	 */
	@Nullable
	private String nextPageUrl(Map headers) {
		String link = (String) headers.get("Link");
		if (link == null) {
			log.debug("Link header-value not found.");
			return null;
		}

		// The structure for next / last should look like this:
		// <https://gitlab.com/api/v4/projects?membership=true&page=1&per_page=10>; rel="first", <https://gitlab.com/api/v4/projects?membership=true&page=2&per_page=10>; rel="next", <https://gitlab.com/api/v4/projects?membership=true&page=4&per_page=10>; rel="last"
		String url = null;

		Iterator links = StringUtil.split(link, ",", false).iterator();

		// The last entry marked as "next" wins:
		while (links.hasNext()) {
			String s = (String) links.next();
			s = s.trim();

			// Scan for URL:
			if (s.startsWith("<") && s.endsWith(">; rel=\"next\"")) {
				url = s.substring(1, s.length() - ">; rel=\"next\"".length());
			}
		}

		return url;
	}

	@NotNull
	private SslSettings createTransport(boolean pinCertificate) {
		return new GitLabTransportSettings(this, pinCertificate);
	}

	private static void addRepository(JSONObject repo, boolean suggestSsh, List repositories) {
		String name = ApiRequest.read(repo, "name", String.class);
		JSONObject namespace = ApiRequest.readObject(repo, "namespace", JSONObject.class);
		String namespaceName = namespace == null ? null : ApiRequest.read(namespace, "name", String.class);
		String sshUrl = ApiRequest.read(repo, "ssh_url_to_repo", String.class);
		String httpUrl = ApiRequest.read(repo, "http_url_to_repo", String.class);
		repositories.add(new RemoteRepository(name, namespaceName, suggestSsh ? sshUrl : httpUrl));
	}

	@Override
	public List listRepositories(@NotNull HostingAccount account, @NotNull String token) {
		return listProjects((GitLabAccount) account, token);
	}
}
