/*
 * Client for the Bitbucket REST API that handles access tokens and URL building. Each resource
 * call goes through createApi, which on first use gets an access token from refreshAccessToken and
 * then wraps it in a new BitbucketApiRequest with new SSL settings. refreshAccessToken reuses the
 * token stored in BitbucketSettings while it is still valid. Otherwise it posts a refresh grant
 * through postOAuthRequest and saves the result back into the settings. Relative paths are
 * resolved against the 1.0 or 2.0 base URL, and forEachPage passes listing items to a PageHandler,
 * following the next links for API 2.0.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public final class BitbucketRestClient {
  private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.bitbucket");

  /**
   * Read from Settings, with the given fallback; postOAuthRequest joins the two values into the
   * Basic credentials it sends.
   */
  public static final String CLIENT_ID = Settings.get("bitbucket.oauth.clientId", "YOUR_BITBUCKET_CLIENT_ID");
  public static final String CLIENT_SECRET = Settings.get("bitbucket.oauth.clientSecret", "YOUR_BITBUCKET_CLIENT_SECRET");

  private final BitbucketHost host;
  private final BitbucketSettings credentials;
  private final ProxyConfig proxyConfig;
  private final NetworkConfig networkConfig;
  /**
   * Both base URLs end in a slash, so callers pass paths such as "user" without a leading slash.
   */
  private final String apiV1Url;
  private final String apiV2Url;
  private final SslContextFactory sslFactory;
  private final CertificateStore certificates;

  /**
   * Access token cached by createApi. This class assigns it only there, on the first request, and
   * then keeps it for the lifetime of the client.
   */
  private String apiClient;

  /**
   * Posts a form body to an OAuth endpoint with HTTP Basic client credentials and returns the
   * parsed JSON object. Errors while reading the response become a RestException with the response
   * code, and bodies that cannot be parsed or are not objects become an IOException.
   */
  @SneakyThrows
  public static JSONObject postOAuthRequest(@NotNull URL url, @NotNull String content, @NotNull SslContextFactory sslFactory, @NotNull ProxyConfig proxyConfig, @NotNull NetworkConfig networkConfig, @Nullable CertificateStore certificates) {
    if (url == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    else if (content == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    else if (sslFactory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    else if (proxyConfig == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    else if (networkConfig == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    else {
      LOG.debug("Sending OAuth request " + url);

      HttpURLConnection conn = (HttpURLConnection)ConnectionFactory.openConnection(url, proxyConfig, networkConfig);

      // The two single-element flag arrays are not read afterwards.
      RestUtil.configureSsl(conn, createSslSettings(sslFactory, certificates), url.toString(), new boolean[1], new boolean[1]);

      String credentials = CLIENT_ID + ':' + CLIENT_SECRET;
      // Example: id "a" and secret "b" give "a:b", which is Base64-encoded. Any newline the
      // encoder inserts is removed so that the header stays on one line.
      String authorization = StringUtil.fromBytes(EnvVarParser.encodeBase64(credentials.getBytes())).replace("\n", "");
      conn.setRequestProperty("Authorization", "Basic " + authorization);
      conn.setDoInput(true);
      conn.setDoOutput(true);
      conn.setRequestMethod("POST");
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try {
        try (OutputStream os = conn.getOutputStream()) {
          // content.getBytes() uses the platform default charset; the body is a form-encoded
          // string, such as the refresh grant built by refreshAccessToken.
          EnvVarParser.copy(new ByteArrayInputStream(content.getBytes()), os);
          os.flush();
        }

        // HttpURLConnection reports error statuses as an IOException when the response is read.
        // Wrapping it with getResponseCode lets callers branch on the status, as
        // refreshAccessToken does for 400.
        try (InputStream is = conn.getInputStream()) {
          EnvVarParser.copy(is, bytes);
        } catch (IOException e) {
          throw new RestException(e, conn.getResponseCode());
        }
      } finally {
        // The whole body is buffered before the connection is closed, so the parsing below works
        // only on the copied bytes.
        conn.disconnect();
      }

      JSONParser parser = new JSONParser();

      Object json;
      try {
        // The body is decoded as UTF-8 whatever the encoding properties used by
        // BitbucketApiRequest are set to.
        json = parser.parse(new StringReader(new String(bytes.toByteArray(), StandardCharsets.UTF_8)));
      } catch (ParseException e) {
        throw new IOException(e);
      }

      if (!(json instanceof JSONObject)) {
        throw new IOException("Invalid response type: '" + json.getClass() + "'");
      } else {
        return (JSONObject)json;
      }
    }
  }

  /**
   * Returns an access token for the settings. It uses the cached token while it has not expired
   * and otherwise trades the stored refresh token for a new access token.
   */
  @NotNull
  @SneakyThrows
  public static String refreshAccessToken(@NotNull BitbucketSettings credentials, SslContextFactory sslFactory, @NotNull NetworkConfig networkConfig, @NotNull ProxyConfig proxyConfig, @Nullable CertificateStore certificates) {
    if (credentials == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    else if (networkConfig == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    else if (proxyConfig == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    else {
      PendingRequest restResponse = credentials.getPendingRequest();
      // A token with a validUntil of 0, set when the response has no expires_in, never passes this
      // check, so it is fetched again on the next call.
      if (restResponse != null && restResponse.getValidUntil() > System.currentTimeMillis()) {
        String accessToken = restResponse.getAccessToken();
        if (accessToken == null) {
          throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
          return accessToken;
        }
      } else {
        String refreshToken = credentials.getValidToken().getToken();
        // The absolute path replaces any path in the configured URL, so only the scheme, host and
        // port of credentials.getUrl() are kept.
        URL accessURL = new URL(new URL(credentials.getUrl()), "/site/oauth2/access_token");

        JSONObject jobj;
        try {
          // postOAuthRequest throws this exception without declaring it
          if (false) {
            throw (RestException) null;
          }
          jobj = postOAuthRequest(accessURL, "grant_type=refresh_token&refresh_token=" + refreshToken, sslFactory, proxyConfig, networkConfig, certificates);
        } catch (RestException e) {
          // Only a 400 is reported as invalid stored credentials, with instructions for the user;
          // any other status is rethrown unchanged.
          if (e.getStatusCode() != 400) {
            throw e;
          }

          throw new PositionException("Bitbucket OAuth-authentication failed", "The OAuth-access token could not be requested. Most likely your Bitbucket configuration has changed and NorteRex's stored OAuth credentials are invalid.\n\nTo resolve, recreate the Bitbucket hosting provider in the Preferences.\n\nDetails:\n\n" + e.getMessage());
        }

        Object accessTokenJson = jobj.get("access_token");
        Object refreshTokenJson = jobj.get("refresh_token");
        // The response must echo the same refresh token. A missing, non-string or different value
        // is an error, so the stored refresh token is never replaced here.
        if (refreshTokenJson != null && refreshTokenJson instanceof String) {
          if (!Objects.equals(refreshToken, refreshTokenJson)) {
            throw new IOException("refresh_token has unexpectedly changed. You probably have to renew your authorization (in the Preferences).");
          } else if (accessTokenJson != null && accessTokenJson instanceof String) {
            Object secondsValidJson = jobj.get("expires_in");
            long validUntil;
            // Example: expires_in 3600 gives the current time plus 3,600,000 ms. json-simple
            // parses whole numbers as Long, so any other type leaves validUntil at 0.
            if (secondsValidJson instanceof Long) {
              validUntil = System.currentTimeMillis() + (Long)secondsValidJson * 1000L;
            } else {
              validUntil = 0L;
            }

            String accessToken = (String)accessTokenJson;
            // Stored in the settings, so other clients that share these settings reuse the token
            // until it expires or a 401 clears it.
            credentials.setPendingRequest(new PendingRequest(accessToken, validUntil));
            if (accessToken == null) {
              throw new IllegalStateException(String.format("@NotNull method must not return null"));
            } else {
              return accessToken;
            }
          } else {
            throw new IOException("Invalid access_token");
          }
        } else {
          throw new IOException("Invalid refresh_token");
        }
      }
    }
  }

  /**
   * Keeps the collaborators for later calls; no network access happens until the first request.
   */
  public BitbucketRestClient(@NotNull BitbucketHost host, @NotNull BitbucketSettings credentials, @NotNull ProxyConfig proxyConfig, @NotNull NetworkConfig networkConfig, @NotNull SslContextFactory sslFactory, @NotNull CertificateStore certificates) {
    if (host == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    else if (credentials == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    else if (proxyConfig == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    else if (networkConfig == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    }
    else if (sslFactory == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    }
    else if (certificates == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
    }
    else {
      this.host = host;
      this.credentials = credentials;
      this.proxyConfig = proxyConfig;
      this.networkConfig = networkConfig;
      this.sslFactory = sslFactory;
      this.certificates = certificates;
      // Example: a host URL ending in "/api" becomes "/api/", which gives the base URLs
      // "/api/1.0/" and "/api/2.0/".
      String baseUrl = host.getUrl().toString();
      if (!baseUrl.endsWith("/")) {
        baseUrl = baseUrl + '/';
      }

      this.apiV1Url = baseUrl + "1.0/";
      this.apiV2Url = baseUrl + "2.0/";
    }
  }

  public String getApiV2Url() {
    return this.apiV2Url;
  }

  @NotNull
  public BitbucketHost getHost() {
    BitbucketHost host = this.host;
    if (host == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return host;
    }
  }

  /**
   * url is relative to the base URL chosen by apiVersion, which must be 1 or 2, and returnClass is
   * passed on as the expected JSON type.
   */
  public Object getResource(@NotNull String url, @Nullable Class returnClass, int apiVersion) {
    if (url == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      return this.createApi().get(this.getBaseUrl(apiVersion) + url, returnClass);
    }
  }

  /**
   * Uses the same URL rule as getResource; entity is sent as the request body, and putResource
   * below works the same way.
   */
  public Object postResource(@NotNull String url, @NotNull Class returnClass, @NotNull JSONObject entity, int apiVersion) {
    if (url == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    else if (returnClass == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    else if (entity == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    else {
      return this.createApi().post(this.getBaseUrl(apiVersion) + url, returnClass, entity);
    }
  }

  public Object putResource(@NotNull String url, @NotNull Class returnClass, @NotNull JSONObject entity, int apiVersion) {
    if (url == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    else if (returnClass == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }
    else if (entity == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
    else {
      return this.createApi().put(this.getBaseUrl(apiVersion) + url, returnClass, entity);
    }
  }

  public void deleteResource(@NotNull String url, int apiVersion) {
    if (url == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.createApi().delete(this.getBaseUrl(apiVersion) + url);
    }
  }

  @SneakyThrows
  public void forEachPage(@NotNull String resource, @NotNull PageHandler handler, int apiVersion) {
    if (resource == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (handler == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      // API 1.0 answers with a single JSON array, so the handler sees all items and gets exactly
      // one onComplete call.
      if (apiVersion == 1) {
        Debug.checkThread();

        for (Object o : (JSONArray) this.createApi().get(this.getBaseUrl(apiVersion) + resource, JSONArray.class)) {
          JSONObject obj = (JSONObject) o;
          handler.handleItem(obj);
        }

        handler.onComplete();
      } else {
        // API 2.0 is paged; each page links to the next one
        String url = this.getBaseUrl(apiVersion) + resource + (resource.contains("?") ? "&" : "?") + "start=0";
        int pages = 0;

        while(true) {
          while(url != null) {
            ++pages;
            // The counter is checked before each fetch, so when getMaxPages() is 3, the fourth
            // page request throws PageLimitException without being sent.
            if (pages > handler.getMaxPages()) {
              throw new PageLimitException();
            }

            JSONObject data = (JSONObject) this.createApi().get(url, JSONObject.class);

            for(Object o : ApiRequest.getValue(data, "values", JSONArray.class)) {
              JSONObject obj = (JSONObject) o;
              handler.handleItem(obj);
            }

            // Here onComplete runs after every page rather than once at the end, so handlers are
            // told about each page in turn.
            handler.onComplete();
            // A missing next link sets url to null and ends the loop; the outer while(true) exits
            // on its first pass.
            url = ApiRequest.getValue(data, "next", String.class);
          }

          return;
        }
      }

    }
  }

  public void download(@NotNull String href, @NotNull OutputStream stream) {
    if (href == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (stream == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      // href is passed on as it is, without a base URL in front.
      this.createApi().download(href, stream);
    }
  }

  @NotNull
  public CloneProtocol getSettings() {
    CloneProtocol settings = this.host.getCloneProtocol();
    if (settings == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return settings;
    }
  }

  @NotNull
  private BitbucketApiRequest createApi() {
    if (apiClient == null) {
      apiClient = refreshAccessToken(credentials, sslFactory, networkConfig, proxyConfig, certificates);
    }

    BitbucketApiRequest api = new BitbucketApiRequest(this.apiClient, createSslSettings(this.sslFactory, this.certificates), this.proxyConfig, this.networkConfig, this.credentials);
    if (api == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return api;
    }
  }

  /**
   * Maps apiVersion 1 or 2 to its base URL; any other value throws ApiException.
   */
  private String getBaseUrl(int apiVersion) {
    if (apiVersion == 1) {
      return this.apiV1Url;
    } else if (apiVersion == 2) {
      return this.apiV2Url;
    } else {
      throw new ApiException();
    }
  }

  @NotNull
  private static SslSettings createSslSettings(SslContextFactory sslFactory, @Nullable CertificateStore certificates) {
    BitbucketSslSettings sslSettings = new BitbucketSslSettings(sslFactory, certificates);
    if (sslSettings == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return sslSettings;
    }
  }
}
