package norterex;

import org.eclipse.swt.graphics.Image;

// Icons of the Git views (images/gitapp/<name>.png): submodules, commit/unstage and the pull request providers.
public final class SubmoduleIcons {

    private static Image submodulesIcon;

    public static void loadIcons() {
        submodulesIcon = loadIcon("submodules");
    }

    public static Image getSubmodulesIcon() {
        return submodulesIcon;
    }

    public static Image commitIcon() {
        return loadIcon("commit");
    }

    public static Image unstageIcon() {
        return loadIcon("unstage");
    }

    // the GitHub provider: its icon and the icons of its incoming and outgoing pull requests
    public static Image getName() {
        return loadIcon("github");
    }

    public static Image getIcon() {
        return loadIcon("github-pull-request-incoming");
    }

    public static Image getLargeIcon() {
        return loadIcon("github-pull-request-outgoing");
    }

    // the Bitbucket Server provider: active, inactive and disabled
    public static Image getActiveIcon() {
        return loadIcon("bitbucket-server");
    }

    public static Image getInactiveIcon() {
        return loadIcon("bitbucket-server-inactive");
    }

    public static Image getDisabledIcon() {
        return loadIcon("bitbucket-server-disabled");
    }

    // pull requests (Bitbucket): any, incoming and outgoing
    public static Image pullRequestIcon() {
        return loadIcon("pull-request");
    }

    public static Image incomingPullRequestIcon() {
        return loadIcon("pull-request-incoming");
    }

    public static Image outgoingPullRequestIcon() {
        return loadIcon("pull-request-outgoing");
    }

    private static Image loadIcon(final String name) {
        return Resolver.getInstance().loadImage("/images/gitapp/" + name, true);
    }

}
