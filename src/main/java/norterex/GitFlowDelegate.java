/*
 * Declares the repository operations a Git-Flow implementation calls back into: feature toggles,
 * branch, tag and ref changes, pushes, tracking updates, and running a GitFlowStep or an external
 * tool, each scoped by a FetchMode. GitFlow calls removeRef and runStep, and uses getRepo and
 * getRemote for configuration.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GitFlowDelegate extends RepoDelegate {

	boolean isFeatureEnabled();

	boolean isHotfixEnabled();

	boolean isSupportEnabled();

	void updateTrackingStatus(@NotNull NamedRemote remote, @NotNull FetchMode fetchMode, @NotNull ProgressListener listener);

	/**
	 * branchName may be null; includeChanges and discardChanges are passed separately to govern
	 * local changes when the branch starts.
	 */
	void startBranch(@NotNull RefLabel label, @Nullable String branchName,
			boolean includeChanges, boolean discardChanges, @NotNull ToolListenerArg listener,
			@NotNull FetchMode fetchMode, ProgressListener progress) throws ApiException3;

	void createTag(@NotNull String name, @Nullable Tag target, @NotNull FetchMode fetchMode, ProgressListener progress);

	void mergeRef(@NotNull RefLabel ref, boolean fastForward, boolean rebase, boolean trackingOnly,
			@Nullable String message, @NotNull FetchMode fetchMode) throws ApiException3;

	/**
	 * GitFlow.rebaseFeature calls this only when the ref was still found, after checking out the
	 * develop branch.
	 */
	void removeRef(@NotNull RefLabel ref, @NotNull FetchMode fetchMode)
			throws ApiException3;

	void rebaseRef(@Nullable RefLabel target, @NotNull RefLabel ontoRef,
			@NotNull FetchMode fetchMode, @NotNull ProgressListener listener,
			@NotNull CancellationToken cancellationToken) throws ApiException3;

	void setUpstream(@NotNull BranchRef2 branch, @Nullable RefLabel upstream,
			boolean createBranch, @NotNull FetchMode fetchMode);

	void deleteBranch(@NotNull BranchRef2 branch, @NotNull FetchMode fetchMode)
			throws ApiException3;

	void pushRef(@NotNull String remoteName, @NotNull RefLabel ref,
			boolean tracking, @Nullable String hash, @NotNull FetchMode fetchMode)
			throws ApiException3;

	void renameBranch(@NotNull BranchRef2 current, @NotNull BranchRef2 newName,
			@NotNull FetchMode fetchMode) throws ApiException3;

	void moveBranch(@NotNull BranchRef2 refName, @NotNull GitObjectId newHash,
			@Nullable String remote, @NotNull FetchMode fetchMode);

	void mergeBranch(@NotNull BranchRef2 branch, @NotNull BranchRef2 mergeSource,
			@Nullable String message, @NotNull FetchMode fetchMode);

	/**
	 * GitFlow.rebaseFeature calls this with a FeatureRebaseStep, the action name Rebase,
	 * includeStashed set to true and ProgressListener.NONE.
	 */
	void runStep(@NotNull GitFlowStep step, @NotNull String actionName,
			boolean includeStashed, @NotNull FetchMode fetchMode,
			@NotNull ProgressListener progressListener, @NotNull StashOptionsProvider stashOptionsProvider,
			@NotNull CertificateStore certificates) throws ApiException3;

	void runTool(@NotNull ToolListenerArg listener,
			@NotNull FetchMode fetchMode) throws ApiException3;
}
