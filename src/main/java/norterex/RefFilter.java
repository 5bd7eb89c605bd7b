package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The refs the user chose to hide: glob patterns ("*" matches within a path segment,
// "**" across segments) on full ref names, e.g. "refs/pulls/**".
// An instance is a repository's git-flow naming scheme, as kept in its [gitflow] config section.
public final class RefFilter {
    private static volatile List<Pattern> hidden = new ArrayList<>();
    // the schemes the Configure Git-Flow dialog suggests: git flow's usual names, and the light one (feature branches only)
    public static final RefFilter DEFAULT_FULL = create("develop", "master", "feature/", "release/", "hotfix/", "support/", "", null);
    public static final RefFilter DEFAULT_LIGHT = create("master", "", "feature/", "", "", "", "", null);

    private String developBranch;
    private String masterBranch;
    private String featurePrefix;
    private String releasePrefix;
    private String hotfixPrefix;
    private String supportPrefix;
    private String versionTagPrefix;
    private String remote;
    // the configured develop branch, or master when one is configured, does not exist (or develop is not configured)
    private boolean incomplete;

    private RefFilter() {
    }

    private RefFilter(@NotNull String developBranch, @NotNull String masterBranch, @NotNull String featurePrefix,
                      @NotNull String releasePrefix, @NotNull String hotfixPrefix, @NotNull String supportPrefix,
                      @NotNull String versionTagPrefix, @Nullable String remote, boolean incomplete) {
        this.developBranch = developBranch;
        this.masterBranch = masterBranch;
        this.featurePrefix = featurePrefix;
        this.releasePrefix = releasePrefix;
        this.hotfixPrefix = hotfixPrefix;
        this.supportPrefix = supportPrefix;
        this.versionTagPrefix = versionTagPrefix;
        this.remote = remote;
        this.incomplete = incomplete;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RefFilter)) {
            return false;
        }
        RefFilter other = (RefFilter) o;
        return java.util.Objects.equals(developBranch, other.developBranch) && java.util.Objects.equals(masterBranch, other.masterBranch)
                && java.util.Objects.equals(featurePrefix, other.featurePrefix) && java.util.Objects.equals(releasePrefix, other.releasePrefix)
                && java.util.Objects.equals(hotfixPrefix, other.hotfixPrefix) && java.util.Objects.equals(supportPrefix, other.supportPrefix)
                && java.util.Objects.equals(versionTagPrefix, other.versionTagPrefix) && java.util.Objects.equals(remote, other.remote)
                && incomplete == other.incomplete;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(developBranch, masterBranch, featurePrefix, releasePrefix, hotfixPrefix, supportPrefix,
                versionTagPrefix, remote, incomplete);
    }

    // a naming scheme as entered by the user; the light scheme leaves master and the other prefixes empty
    @NotNull
    public static RefFilter create(@NotNull String developBranch, @NotNull String masterBranch, @NotNull String featurePrefix,
                                   @NotNull String releasePrefix, @NotNull String hotfixPrefix, @NotNull String supportPrefix,
                                   @NotNull String versionTagPrefix, @Nullable String remote) {
        return new RefFilter(developBranch, masterBranch, featurePrefix, releasePrefix, hotfixPrefix, supportPrefix,
                versionTagPrefix, remote, developBranch.isEmpty());
    }

    // the scheme from the [gitflow] section of a repository's config; incomplete when master or develop is missing among its refs
    @NotNull
    public static RefFilter load(@NotNull Config config, @NotNull List<Ref> refs) {
        String develop = gitflowValue(config, "branch", "develop");
        String master = gitflowValue(config, "branch", "master");
        boolean developFound = false;
        boolean masterFound = false;
        for (Ref ref : refs) {
            developFound |= ref.getName().equals(Constants.R_HEADS + develop);
            masterFound |= ref.getName().equals(Constants.R_HEADS + master);
        }
        return new RefFilter(develop, master, gitflowValue(config, "prefix", "feature"), gitflowValue(config, "prefix", "release"),
                gitflowValue(config, "prefix", "hotfix"), gitflowValue(config, "prefix", "support"),
                gitflowValue(config, "prefix", "versiontag"), config.getString("gitflow", null, "origin"),
                develop.isEmpty() || !developFound || !master.isEmpty() && !masterFound);
    }

    @NotNull
    private static String gitflowValue(@NotNull Config config, @NotNull String subsection, @NotNull String name) {
        String value = config.getString("gitflow", subsection, name);
        return value != null ? value : "";
    }

    // whether the remote of the scheme (origin when none is set) is one of the given remotes (NamedRemote instances)
    public static boolean hasRemote(@NotNull RefFilter flowConfig, @NotNull List remotes) {
        String name = flowConfig.remote != null ? flowConfig.remote : Constants.DEFAULT_REMOTE_NAME;
        for (Object remote : remotes) {
            if (((NamedRemote) remote).getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    // the naming scheme alone, as configured, without what was found in the refs
    @NotNull
    public RefFilter getFlowSettings() {
        return create(developBranch, masterBranch, featurePrefix, releasePrefix, hotfixPrefix, supportPrefix, versionTagPrefix, remote);
    }

    // Git-Flow Light (just feature branches) can be switched off (system property norterex.gitflow.light=false)
    public static boolean isLightUnsupported() {
        return !Settings.getBoolean("gitflow.light", true);
    }

    // the light scheme: feature branches off the develop branch only, no master
    public boolean isLight() {
        return masterBranch.isEmpty();
    }

    // the remote of the scheme, origin when none is set
    @NotNull
    public BranchConfig getRemote() {
        return new BranchConfig(remote != null ? remote : Constants.DEFAULT_REMOTE_NAME);
    }

    public boolean isIncomplete() {
        return incomplete;
    }

    @NotNull
    public String getDevelopBranch() {
        return developBranch;
    }

    @NotNull
    public String getMasterBranch() {
        return masterBranch;
    }

    @NotNull
    public String getFeaturePrefix() {
        return featurePrefix;
    }

    @NotNull
    public String getReleasePrefix() {
        return releasePrefix;
    }

    @NotNull
    public String getSupportPrefix() {
        return supportPrefix;
    }

    // what support branches start from: the master branch
    @NotNull
    public String getSupportBase() {
        return masterBranch;
    }

    // Writes the scheme into the [gitflow] section of the repository's config (as git flow init does), with the remote.
    public static void configure(@NotNull RefFilter flowConfig, @NotNull ProjectEntry2 repository, @Nullable String remote) throws ApiException3 {
        try (org.eclipse.jgit.lib.Repository repo = new org.eclipse.jgit.storage.file.FileRepositoryBuilder()
                .findGitDir(repository.getDirectory()).setMustExist(true).build()) {
            org.eclipse.jgit.lib.StoredConfig config = repo.getConfig();
            config.setString("gitflow", "branch", "master", flowConfig.masterBranch);
            config.setString("gitflow", "branch", "develop", flowConfig.developBranch);
            config.setString("gitflow", "prefix", "feature", flowConfig.featurePrefix);
            config.setString("gitflow", "prefix", "release", flowConfig.releasePrefix);
            config.setString("gitflow", "prefix", "hotfix", flowConfig.hotfixPrefix);
            config.setString("gitflow", "prefix", "support", flowConfig.supportPrefix);
            config.setString("gitflow", "prefix", "versiontag", flowConfig.versionTagPrefix);
            if (remote != null) {
                config.setString("gitflow", null, "origin", remote);
            }
            config.save();
        } catch (java.io.IOException e) {
            throw new ApiException3("Could not write the Git-Flow configuration.", e);
        }
    }

    @NotNull
    public String getHotfixPrefix() {
        return hotfixPrefix;
    }

    @NotNull
    public String getVersionTagPrefix() {
        return versionTagPrefix;
    }

    // a local branch named with the hotfix prefix
    public boolean isHotfixBranch(@NotNull Branch branch) {
        return !hotfixPrefix.isEmpty() && branch.isLocal() && branch.getShortName().startsWith(hotfixPrefix);
    }

    // the develop or master branch: the local one, with withRemote also the one of the scheme's remote
    public boolean isDevelopBranch(@NotNull BranchRef2 branch, boolean withRemote) {
        return isNamed(branch, developBranch, withRemote);
    }

    public boolean isMasterBranch(@NotNull BranchRef2 branch, boolean withRemote) {
        return isNamed(branch, masterBranch, withRemote);
    }

    // a local branch named with the feature, release, hotfix or support prefix
    public boolean isFeatureBranch(@NotNull BranchRef2 branch) {
        return hasPrefix(branch, featurePrefix);
    }

    public boolean isReleaseBranch(@NotNull BranchRef2 branch) {
        return hasPrefix(branch, releasePrefix);
    }

    public boolean isHotfixBranch(@NotNull BranchRef2 branch) {
        return hasPrefix(branch, hotfixPrefix);
    }

    public boolean isSupportBranch(@NotNull BranchRef2 branch) {
        return hasPrefix(branch, supportPrefix);
    }

    private boolean isNamed(@NotNull BranchRef2 branch, @NotNull String name, boolean withRemote) {
        if (name.isEmpty()) {
            return false;
        }
        if (branch.isLocalBranch()) {
            return branch.getShortName().equals(name);
        }
        String remoteName = remote != null ? remote : Constants.DEFAULT_REMOTE_NAME;
        return withRemote && branch.isRemote() && branch.getShortName().equals(remoteName + "/" + name);
    }

    private static boolean hasPrefix(@NotNull BranchRef2 branch, @NotNull String prefix) {
        return !prefix.isEmpty() && branch.isLocalBranch() && branch.getShortName().startsWith(prefix);
    }

    // a branch a hotfix can start from: master or a support branch
    public boolean isSupportedBranch(@NotNull Branch branch) {
        String name = branch.getShortName();
        return !hotfixPrefix.isEmpty() && (name.equals(masterBranch) || !supportPrefix.isEmpty() && name.startsWith(supportPrefix));
    }

    public static void init(@NotNull List<String> hiddenRefPatterns) {
        List<Pattern> patterns = new ArrayList<>();
        for (String glob : hiddenRefPatterns) {
            patterns.add(toRegex(glob.trim()));
        }
        hidden = patterns;
    }

    public static boolean isHidden(@NotNull String refName) {
        for (Pattern pattern : hidden) {
            if (pattern.matcher(refName).matches()) {
                return true;
            }
        }
        return false;
    }

    // The refs (BranchRef2) of the list a view shows: without the hidden ones and without those the filter map
    // (ref -> Boolean) switches off; a remote-tracking branch the map does not know follows the local branch tracking it.
    @NotNull
    public static List filter(@NotNull List refs, @NotNull RemoteMapper remotes, @Nullable java.util.Map filterMap) {
        List result = new ArrayList();
        for (Object item : refs) {
            if (item instanceof BranchRef2) {
                BranchRef2 ref = (BranchRef2) item;
                if (isHidden(ref.getFullName())) {
                    continue;
                }
                if (filterMap != null) {
                    Object shown = filterMap.get(ref);
                    if (shown == null && ref.isRemote()) {
                        BranchRef2 local = remotes.getCounterpart(ref);
                        shown = local != null ? filterMap.get(local) : null;
                    }
                    if (Boolean.FALSE.equals(shown)) {
                        continue;
                    }
                }
            }
            result.add(item);
        }
        return result;
    }

    private static Pattern toRegex(String glob) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < glob.length(); i++) {
            char c = glob.charAt(i);
            if (c == '*') {
                if (i + 1 < glob.length() && glob.charAt(i + 1) == '*') {
                    regex.append(".*");
                    i++;
                } else {
                    regex.append("[^/]*");
                }
            } else if (c == '?') {
                regex.append("[^/]");
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString());
    }
}
