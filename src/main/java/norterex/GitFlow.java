/*
 * Drives the command-line Git-Flow tool for the branch-model operations of AbstractGitFlow. Each
 * start or finish method turns its flags into an argument list and hands it, with a module name
 * such as feature, hotfix, release or support, to execute. The start methods then build the new
 * branch ref from the configured prefix. Commands run through the session's executor, and any
 * ApiException3 passes through wrapException, which adds a hint when Git cannot be found. Feature
 * rebase instead runs as a step through the delegate.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GitFlow extends AbstractGitFlow {

	/**
	 * Shown to the user as the hint of the wrapped exception built in wrapException.
	 */
	private static final String GIT_FLOW_HINT = "Git-Flow seems not to be present in your system. Consider "
			+ "to switch to " + ProductInfo.getName() + "'s internal Git-Flow implementation in the Preferences.";

	/**
	 * Kept in addition to being passed to the superclass, since it supplies the branch prefixes,
	 * the develop branch and the support base used to build names and arguments.
	 */
	private final RefFilter config;

	/**
	 * Supplies the command executor, the Git path for the failure check, and the root directory
	 * against which message files are resolved.
	 */
	private final ClientSession environment;
	private final GitFlowDelegate delegate;

	public GitFlow(@NotNull RefFilter config,
			@NotNull ClientSession environment, @NotNull GitFlowDelegate delegate) {
		super(config, delegate);
		this.config = config;
		this.environment = environment;
		this.delegate = delegate;
	}

	/**
	 * The ref configuration is updated from the delegate's repo and remote before the tool's init
	 * runs with --defaults.
	 */
	@Override public void init(@NotNull FetchMode fetchMode) throws ApiException3 {
		// update config
		RefFilter.configure(config, delegate.getRepo(), delegate.getRemote());

		// initialize git flow
		List<String> args = new ArrayList<String>();
		args.add("--defaults");
		execute("init", args, fetchMode);
	}

	@Override protected BranchRef2 startFeature(@NotNull String branchName,
			@NotNull ToolListenerArg listener, @NotNull FetchMode fetchMode) throws ApiException3 {

		List<String> args = new ArrayList<String>();
		args.add("start");
		args.add(branchName);
		execute("feature", args, fetchMode);
		// The tool is given only the bare name, so the full ref is rebuilt here: with a feature
		// prefix of feature/ and the name login, the result is feature/login.
		return BranchRef2.create(config.getFeaturePrefix() + branchName);
	}

	@Override protected void finishFeature(@NotNull BranchRef2 branch, @Nullable String targetBranch,
			@NotNull FinishStrategy strategy, boolean fetch, boolean pushToRemote, @NotNull ThemeSource options,
			@NotNull ToolListenerArg listener, @NotNull FetchMode fetchMode) throws ApiException3 {
		// Only the default target is handled; any explicit target branch fails this assertion.
		Assertions.assertTrue(targetBranch == null);

		List<String> args = new ArrayList<String>();
		args.add("finish");
		// Each option maps to one flag, added in this order, and the branch name goes last.
		if (pushToRemote) {
			args.add("-F");
		}
		if (strategy == FinishStrategy.REBASE) {
			args.add("-r");
		} else if (strategy == FinishStrategy.SQUASH) {
			args.add("-S");
		}
		if (!fetch) {
			args.add("-k");
		}
		args.add(branch.getName());
		execute("feature", args, fetchMode);
	}

	@Override protected void rebaseFeature(@NotNull BranchRef2 branch, boolean remove,
			boolean fetch, @NotNull ThemeSource options, @Nullable StashOptionsProvider stashOptionsProvider,
			@NotNull ToolListenerArg listener, @NotNull FetchMode fetchMode, @Nullable CertificateStore certificates)
			throws ApiException3 {
		// Only the fetching variant is handled here.
		Assertions.assertTrue(fetch);
		// With remove, the feature branch and the develop branch both get tracking from the
		// develop branch's remote and are fetched. The local feature ref is then deleted if it
		// still exists.
		if (remove) {
			BranchRef2 upstream = BranchRef2.create(config.getDevelopBranch());
			NamedRemote remoteConfig = getTracking(new BranchRef2[]{upstream});
			updateTracking(branch, remoteConfig, fetchMode);
			updateTracking(upstream, remoteConfig, fetchMode);
			fetchBranch(upstream, true, options, fetchMode);
			fetchBranch(branch, true, options, fetchMode);

			BranchRef2 branchRef = findBranch(branch);
			if (branchRef != null) {
				// Switching to develop first means the ref being removed is not the checked-out
				// branch.
				checkoutBranch(upstream, false, listener, fetchMode);
				delegate.removeRef(branchRef, fetchMode);
			}
		}
		// The rebase itself runs as a FeatureRebaseStep through the delegate, with stashed changes
		// included and no progress reporting.
		delegate.runStep(new FeatureRebaseStep(this, branch), "Rebase",
				true, fetchMode, ProgressListener.NONE, stashOptionsProvider, certificates);
	}

	@Override protected BranchRef2 startHotfix(@NotNull String branchName, boolean fromTag, @NotNull ThemeSource options,
			@NotNull ToolListenerArg callback, @NotNull FetchMode fetchMode) throws ApiException3 {
		List<String> args = new ArrayList<String>();
		args.add("start");
		args.add(branchName);
		execute("hotfix", args, fetchMode);
		return BranchRef2.create(config.getHotfixPrefix() + branchName);
	}

	@Override protected void finishHotfix(@NotNull BranchRef2 branch, boolean pushToRemote, boolean fetch,
			@Nullable BranchRef2 baseBranch, boolean createBranch, boolean createTag, boolean keepBranch,
			@Nullable String message, @NotNull ThemeSource options, @NotNull ThemeSource finishOptions,
			@NotNull ToolListenerArg callback, @NotNull FetchMode fetchMode) throws ApiException3 {
		List<String> args = new ArrayList<String>();
		args.add("finish");
		if (pushToRemote) {
			args.add("-F");
		}
		if (createTag) {
			args.add("-p");
		}
		if (!createBranch) {
			args.add("-k");
		}
		if (!keepBranch) {
			args.add("-b");
		}
		// Here -n depends on whether a base branch was given, whereas finishRelease ties -n to
		// fetch.
		if (baseBranch == null) {
			args.add("-n");
		}
		if (message != null) {
			// The message is passed as a file path, resolved against the session's root directory
			// and made absolute.
			args.add("-f");
			args.add(FileResolver.resolve(message, environment.getDirectories().getRoot()).getAbsolutePath());
		}
		args.add(branch.getName());
		execute("hotfix", args, fetchMode);
	}

	@Override protected BranchRef2 startRelease(@NotNull String branchName, boolean force,
			@NotNull ThemeSource options, @NotNull ToolListenerArg callback, @NotNull FetchMode fetchMode) throws ApiException3 {
		List<String> args = new ArrayList<String>();
		args.add("start");
		if (force) {
			args.add("-F");
		}
		args.add(branchName);
		execute("release", args, fetchMode);
		return BranchRef2.create(config.getReleasePrefix() + branchName);
	}

	@Override protected void finishRelease(@NotNull BranchRef2 branch, boolean pushToRemote, boolean fetch,
			@Nullable BranchRef2 baseBranch, boolean createBranch, boolean createTag, @Nullable String message,
			@NotNull ThemeSource options, @NotNull ThemeSource finishOptions,
			@NotNull ToolListenerArg callback, @NotNull FetchMode fetchMode) throws ApiException3 {
		// Releases only finish onto the default base; a non-null base branch fails this assertion.
		Assertions.assertTrue(baseBranch == null);
		List<String> args = new ArrayList<String>();
		args.add("finish");
		if (pushToRemote) {
			args.add("-F");
		}
		if (createTag) {
			args.add("-p");
		}
		if (!createBranch) {
			args.add("-k");
		}
		if (!fetch) {
			args.add("-n");
		}
		if (message != null) {
			args.add("-f");
			args.add(FileResolver.resolve(message, environment.getDirectories().getRoot()).getAbsolutePath());
		}
		args.add(branch.getName());
		execute("release", args, fetchMode);
	}

	@Override protected BranchRef2 startSupport(@NotNull String branchName, boolean fromTag,
			@NotNull ToolListenerArg callback, @NotNull FetchMode fetchMode) throws ApiException3 {
		List<String> args = new ArrayList<String>();
		args.add("start");
		if (fromTag) {
			args.add("-F");
		}
		args.add(branchName);
		// The configured support base follows the branch name as the start point.
		args.add(config.getSupportBase());
		execute("support", args, fetchMode);
		return BranchRef2.create(config.getSupportPrefix() + branchName);
	}

	/**
	 * Runs the Git-Flow subcommand module with args through the session's executor; any
	 * ApiException3 is replaced by the result of wrapException.
	 */
	void execute(String module, List<String> args,
			@NotNull FetchMode fetchMode) throws ApiException3 {
		try {
			environment.getExecutor().execute(module, args, fetchMode);
		} catch (ApiException3 kp1) {
			throw wrapException(kp1);
		}
	}

	// Replaces the error by one with a hint when Git could not be located
	private ApiException3 wrapException(ApiException3 kp1) {
		try {
			// If Tools.find returns null for the configured Git path, the exception thrown here is
			// caught by the catch below. A missing Git and a failing lookup therefore both end in
			// the returned wrapper with GIT_FLOW_HINT; otherwise the original exception is
			// returned unchanged.
			if (Tools.find(environment.getGitPath()) == null) {
				log.d(kp1.getMessage(), kp1);
				throw new ApiException3(kp1, "Could not invoke Git-Flow.", GIT_FLOW_HINT);
			}
		} catch (ApiException3 kp2) {
			log.d(kp1.getMessage(), kp1);
			log.d(kp2.getMessage(), kp1);
			return new ApiException3(kp1, "Could not invoke Git-Flow.", GIT_FLOW_HINT);
		}
		return kp1;
	}
}
