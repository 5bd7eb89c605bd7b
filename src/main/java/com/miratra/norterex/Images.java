package com.miratra.norterex;

import norterex.Resolver;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

// Images of the start and git-flow dialogs, loaded from the /images resources.
public final class Images {
    // the image of the welcome dialog, null if there is none
    @Nullable
    public static Image getWelcomeImage() {
        return Resolver.getInstance().loadImage("/images/welcome", false);
    }

    // the icon of a repository whose status is being determined
    @Nullable
    public static Image getRefreshingImage() {
        return Resolver.getInstance().loadImage("/images/deepgit/repository-refreshing", true);
    }

    // the image of the Start Hotfix dialog, null if there is none
    @Nullable
    public static Image startHotfix() {
        return Resolver.getInstance().loadImage("/images/deepgit/git-flow-hotfix-start", false);
    }

    // the image of the Finish Hotfix dialog, null if there is none
    @Nullable
    public static Image finishHotfix() {
        return Resolver.getInstance().loadImage("/images/deepgit/git-flow-hotfix-finish", false);
    }
}
