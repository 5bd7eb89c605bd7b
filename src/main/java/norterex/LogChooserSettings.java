/*
 * Six chooser options, each stored under a key of the same name. Reading a key that is absent can
 * fall back to a second key, one of them stored with the opposite meaning.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class LogChooserSettings implements Storable {

    /**
     * These values stay in effect until readSettings replaces them.
     */
    private boolean includeTrackedBranches = true;
    private boolean groupCommitsByBranch = true;
    private boolean loadGravatars = true;
    private boolean allowCommandsOnSpecialCommits = false;
    private boolean enableHostingProvider = true;
    private boolean allowMultipleWindowsForSameLocation = false;

    public boolean isIncludeTrackedBranches() {
        return includeTrackedBranches;
    }

    public void setIncludeTrackedBranches(boolean includeTrackedBranches) {
        this.includeTrackedBranches = includeTrackedBranches;
    }

    public boolean isGroupCommitsByBranch() {
        return groupCommitsByBranch;
    }

    public void setGroupCommitsByBranch(boolean groupCommitsByBranch) {
        this.groupCommitsByBranch = groupCommitsByBranch;
    }

    public boolean isLoadGravatars() {
        return loadGravatars;
    }

    public void setLoadGravatars(boolean loadGravatars) {
        this.loadGravatars = loadGravatars;
    }

    public boolean isAllowCommandsOnSpecialCommits() {
        return allowCommandsOnSpecialCommits;
    }

    public void setAllowCommandsOnSpecialCommits(boolean allowCommandsOnSpecialCommits) {
        this.allowCommandsOnSpecialCommits = allowCommandsOnSpecialCommits;
    }

    public boolean isEnableHostingProvider() {
        return enableHostingProvider;
    }

    public void setEnableHostingProvider(boolean enableHostingProvider) {
        this.enableHostingProvider = enableHostingProvider;
    }

    public boolean isAllowMultipleWindowsForSameLocation() {
        return allowMultipleWindowsForSameLocation;
    }

    public void setAllowMultipleWindowsForSameLocation(boolean allowMultipleWindowsForSameLocation) {
        this.allowMultipleWindowsForSameLocation = allowMultipleWindowsForSameLocation;
    }

    @Override
    public void writeSettings(@NotNull PropWriter st) {
        // The primary keys are always written and the fallback keys never are, so a save after a
        // read stores everything under the primary names.
        st.writeBoolean("includeTrackedBranches",includeTrackedBranches);
        st.writeBoolean("groupCommitsByBranch",groupCommitsByBranch);
        st.writeBoolean("loadGravatars",loadGravatars);
        st.writeBoolean("allowCommandsOnSpecialCommits",allowCommandsOnSpecialCommits);
        st.writeBoolean("enableHostingProvider",enableHostingProvider);
        st.writeBoolean("allowMultipleWindowsForSameLocation",allowMultipleWindowsForSameLocation);
    }

    @Override
    public void readSettings(@NotNull PropReader st) throws PropertyException {
        includeTrackedBranches = st.readBoolean("includeTrackedBranches",includeTrackedBranches);
        groupCommitsByBranch = st.readBoolean("groupCommitsByBranch",groupCommitsByBranch);
        loadGravatars = st.readBoolean("loadGravatars",loadGravatars);
        // Java evaluates the inner read before the outer one. If only
        // restrictOperationsOnSpecialCommits=true is stored and the outer read falls back to its
        // second argument, that becomes !true and the field ends up false.
        allowCommandsOnSpecialCommits = st.readBoolean("allowCommandsOnSpecialCommits",
                !st.readBoolean("restrictOperationsOnSpecialCommits", !allowCommandsOnSpecialCommits));
        // When enableHostingProvider is absent, the value can come from enableGitHub, and then
        // from the current field.
        enableHostingProvider = st.readBoolean("enableHostingProvider",st.readBoolean("enableGitHub",
                enableHostingProvider));
        allowMultipleWindowsForSameLocation = st.readBoolean("allowMultipleWindowsForSameLocation",
                allowMultipleWindowsForSameLocation);
    }
}
