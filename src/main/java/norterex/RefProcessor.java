package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface RefProcessor {
	/**
	 * No-op implementation.
	 */
	public static final RefProcessor DEFAULT = new NoOpRefProcessor();

	// the pull requests fetched into the repository (refs/pulls/<number>), by their fetched merge commit
	@NotNull
	static Map loadPullRequestRefs(@NotNull ClientSession session) throws ApiException3 {
		return HostingPlugin.readPullRequestsByRef(session);
	}

	void accept(@NotNull CommitTree subtree);

	@NotNull
	List filter(@NotNull List refs, @NotNull Set includedRefNames, @NotNull ClientSession clientSession) throws GitException;

	void collect(@NotNull List rowList, @NotNull RefGroupCollector refFilter);
}
