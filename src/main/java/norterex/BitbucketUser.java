/*
 * Reads the signed-in user's data through the API 1.0 endpoints of a BitbucketRestClient.
 * getUsername fetches the user resource, and getRepositories has a RepositoryPageCollector fill a
 * new list from the repository listing.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

public class BitbucketUser {
  @NotNull
  final BitbucketRestClient client;

  public BitbucketUser(@NotNull BitbucketRestClient client) {
    if (client == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.client = client;
    }
  }

  @NotNull
  public String getUsername() {
    JSONObject jo = (JSONObject)this.client.getResource("user", JSONObject.class, 1);
    // The path user/username means the name sits inside a nested user object, and required handles
    // the case where it is missing.
    String username = ApiRequest.required(jo, "user/username", String.class);
    if (username == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    } else {
      return username;
    }
  }

  @NotNull
  public List getRepositories(@NotNull BitbucketSettings settings) {
    if (settings == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      List repositories = new ArrayList();
      // API 1.0 returns the whole listing in one response, so the collector has filled the list
      // before forEachPage returns.
      this.client.forEachPage("user/repositories", new RepositoryPageCollector(this, repositories, settings), 1);
      if (repositories == null) {
        throw new IllegalStateException(String.format("@NotNull method must not return null"));
      } else {
        return repositories;
      }
    }
  }
}
