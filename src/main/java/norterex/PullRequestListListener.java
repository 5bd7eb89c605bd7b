/*
 * Callback that receives one page of pull-request entries, already wrapped, during a fetch.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface PullRequestListListener {
   void accept(@NotNull List pullRequests);
}
