/*
 * Sends authenticated requests to the Bitbucket REST API on top of ApiRequest. The constructor
 * fixes the read and write charsets from the two encoding properties and keeps the bearer token,
 * and setAuthHeader puts that token on each connection. handleFailure clears the pending token
 * stored in the settings when a request gets a 401. checkError turns Bitbucket's error JSON into a
 * RestException that carries field-level messages, and otherwise falls back to the base check.
 */
package norterex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

class BitbucketApiRequest extends ApiRequest {
  /**
   * Both charsets are resolved once, when the class loads, so later changes to the encoding
   * properties do not affect requests made in the same JVM.
   */
  private static final Charset READ_CHARSET = toCharset((new ReadEncodingProperty()).getValue());
  private static final Charset WRITE_CHARSET = toCharset((new WriteEncodingProperty()).getValue());

  private final String accessToken;
  /**
   * Kept only so that handleFailure can clear the pending token after an authentication failure.
   */
  private final BitbucketSettings credentials;

  public BitbucketApiRequest(@NotNull String accessToken, @NotNull SslSettings sslSettings, @NotNull ProxyConfig proxyConfig, @NotNull NetworkConfig networkConfig, @NotNull BitbucketSettings credentials, String... accepts) {
    // The base constructor must run first, so it receives these arguments before the null checks
    // below have run.
    super(READ_CHARSET, WRITE_CHARSET, sslSettings, proxyConfig, networkConfig, accepts);
    if (accessToken == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (sslSettings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (proxyConfig == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else if (networkConfig == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
    } else if (credentials == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
    } else {
      this.accessToken = accessToken;
      this.credentials = credentials;
    }
  }

  @Override
  protected void setAuthHeader(String resource, @NotNull HttpURLConnection con) {
    if (con == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else {
      // Every request carries the access token that this object was built with, as an OAuth bearer
      // token.
      con.setRequestProperty("Authorization", "Bearer " + this.accessToken);
    }
  }

  @Override
  protected boolean handleFailure(@NotNull String resource, @NotNull HttpResponse response, @NotNull IOException e) throws IOException {
    if (resource == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else if (response == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    } else if (e == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    } else {
      // A 401 means the stored access token was rejected, so clearing the pending request makes
      // the next refreshAccessToken call fetch a new token instead of reusing the cached one. The
      // method returns false for every status.
      if (response.getStatusCode() == 401) {
        this.credentials.clearPendingRequest();
      }

      return false;
    }
  }

  @Override
  protected void checkError(int statusCode, JSONObject json) {
    try {
      // Example: an error object of {"message":"Bad request","fields":{"name":["is required"]}}
      // raises a RestException with the text "Bad request: Field 'name': is required" and the
      // given status code.
      Object error = getValue(json, "error", Object.class);
      if (error instanceof JSONObject) {
        Object fields = getValue((JSONObject)error, "fields", Object.class);
        StringBuilder additions = new StringBuilder();
        if (fields instanceof JSONObject) {
          JSONObject fieldsObj = (JSONObject)fields;
          // The iterator is raw, so the do-while below skips any key that is not a String.
          Iterator keys = fieldsObj.keySet().iterator();

          // The labelled loops simply walk every string key, and break label65 leaves them once
          // the keys run out.
          label65:
          while(true) {
            while(true) {
              Object key;
              Object fieldJson;
              do {
                if (!keys.hasNext()) {
                  break label65;
                }

                key = keys.next();
              } while(!(key instanceof String));

              fieldJson = fieldsObj.get(key);
              if (fieldJson instanceof JSONArray) {
                // Only the String entries of each array are reported; entries of other types are
                // ignored.
                Object[] messages = ((Collection)fieldJson).toArray();
                int count = messages.length;

                for(int index = 0; index < count; ++index) {
                  Object obj = messages[index];
                  if (obj instanceof String) {
                    if (additions.length() > 0) {
                      additions.append(", ");
                    }

                    additions.append("Field '");
                    additions.append(key);
                    additions.append("': ");
                    additions.append(obj);
                  }
                }
              }
            }
          }
        }

        String msg = getValue((JSONObject)error, "message", String.class);
        // Without a message no RestException is raised here, even if field messages were
        // collected, and the base check decides instead.
        if (msg != null) {
          throw new RestException(msg + (additions.length() > 0 ? ": " + additions.toString() : ""), statusCode);
        }
      }

      super.checkError(statusCode, json);
    } catch (Throwable e) {
      // Any throwable, including the RestException above, is rethrown as it is, without wrapping.
      throw sneakyThrow(e);
    }
  }

  /**
   * The cast to T is erased at runtime, so the original throwable is thrown unchanged while the
   * compiler treats it as unchecked. The RuntimeException return type only lets callers write
   * throw sneakyThrow(e).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
