/*
 * API request that authenticates to GitLab by sending the account's personal access token in the
 * PRIVATE-TOKEN header, after first checking the token's characters. No failure is recovered here,
 * because handleFailure returns false for every error.
 */
package norterex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

class GitLabTokenRequest extends ApiRequest {
	final GitLabProjectLister projectLister;
	final String token;

	GitLabTokenRequest(GitLabProjectLister projectLister, Charset request, Charset response, SslSettings transport, ProxyConfig config, NetworkConfig credentials, String[] requestHeaders, String token) {
		super(request, response, transport, config, credentials, requestHeaders);
		this.projectLister = projectLister;
		this.token = token;
	}

	@Override
	@SneakyThrows
	protected void setAuthHeader(String url, @NotNull HttpURLConnection c) {
		if (!GitLabHosting.isValidToken(token))
			throw new IOException("The token contains invalid characters. Are you sure to have specified the correct one?");

		c.setRequestProperty("PRIVATE-TOKEN", token);
	}

	@Override
	protected boolean handleFailure(@NotNull String url, @NotNull HttpResponse identity, @NotNull IOException e) {
		return false;
	}
}
