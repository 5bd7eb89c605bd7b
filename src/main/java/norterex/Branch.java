package norterex;

import org.jetbrains.annotations.NotNull;

// A Git branch (or HEAD) a file is looked up in.
public final class Branch implements RefLabel {
    public static final Branch DEFAULT = new Branch("HEAD");
    // the branch HEAD points to, whichever it is
    public static final Branch CURRENT = DEFAULT;

    private final String fullName;

    private Branch(@NotNull String fullName) {
        this.fullName = fullName;
    }

    @NotNull
    public static Branch of(@NotNull String fullName) {
        return new Branch(fullName);
    }

    // the ref for a name given fully (refs/...) or short (x, taken as the tag refs/tags/x, e.g. a version tag)
    @NotNull
    public static Branch fromName(@NotNull String name) {
        return new Branch(name.startsWith("refs/") || name.equals("HEAD") ? name : "refs/tags/" + name);
    }

    // the branch of a full ref name, or null if the text is no valid ref name
    @org.jetbrains.annotations.Nullable
    public static Branch parse(@NotNull String fullName) {
        return fullName.equals("HEAD") || isValidName(fullName) ? new Branch(fullName) : null;
    }

    public static boolean isValidName(@NotNull String fullName) {
        return org.eclipse.jgit.lib.Repository.isValidRefName(fullName);
    }

    public boolean isLocal() {
        return fullName.startsWith("refs/heads/");
    }

    // a local branch, or (allowHead) HEAD itself
    public boolean isLocal(boolean allowHead) {
        return isLocal() || allowHead && fullName.equals("HEAD");
    }

    // a branch that takes part in tracking: a local one, or (withRemote) also a remote one it tracks
    public boolean isTracked(boolean withRemote) {
        return isLocal() || withRemote && isRemote();
    }

    public boolean isRemote() {
        return fullName.startsWith("refs/remotes/");
    }

    // the name shown to the user
    @NotNull
    public String getDisplayName() {
        return getShortName();
    }

    // the name without refs/heads/, refs/remotes/ or refs/tags/
    @NotNull
    public String getShortName() {
        for (String prefix : new String[]{"refs/heads/", "refs/remotes/", "refs/tags/"}) {
            if (fullName.startsWith(prefix)) {
                return fullName.substring(prefix.length());
            }
        }
        return fullName;
    }

    @NotNull
    public String getFullName() {
        return fullName;
    }

    // as RefLabel (e.g. to check the branch out)
    @Override
    public String getName() {
        return fullName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Branch && ((Branch) o).fullName.equals(fullName);
    }

    @Override
    public int hashCode() {
        return fullName.hashCode();
    }

    @Override
    public String toString() {
        return fullName;
    }
}
