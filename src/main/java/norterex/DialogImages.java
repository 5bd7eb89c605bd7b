package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

// The images shown in the header of dialogs (none while the image is not there).
public final class DialogImages {
    // the image of dialogs that have none of their own
    @Nullable
    public static Image getDefault() {
        return Resolver.getInstance().loadImage("/images/dialog-default", false);
    }

    @Nullable
    public static Image addRemote() {
        return Resolver.getInstance().loadImage("/images/dialog-add-remote", false);
    }
}
