package com.miratra.norterex;

import norterex.Resolver;
import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

// Images of the start dialogs, loaded from the /images resources.
public final class Images {
    private Images() {
    }

    // the image of the welcome dialog, null if there is none
    @Nullable
    public static Image getWelcomeImage() {
        return Resolver.getInstance().loadImage("/images/welcome", false);
    }
}
