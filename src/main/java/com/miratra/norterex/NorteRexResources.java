package com.miratra.norterex;

import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import norterex.AppImages;
import norterex.Dialogs;
import norterex.Icons;
import norterex.Resolver;

// The application's own images: splash, dock icon and window icons.
public final class NorteRexResources {
    // loads the shared icons and sets the window icons of all dialogs
    public static void init() {
        Icons.init();
        Dialogs.setImages(List.of(AppImages.getLargeIcon()));
    }

    @NotNull
    public static Image splashImage() {
        return Resolver.getInstance().loadImage("/images/splash", true);
    }

    @NotNull
    public static Image dockIcon() {
        return Resolver.getInstance().loadImage("/images/norterex-128", true);
    }
}
