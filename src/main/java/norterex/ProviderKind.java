package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

// The icons a hosting provider's pull requests are shown with: in general, incoming and outgoing.
public final class ProviderKind {
    @Nullable
    private final Image icon;
    @Nullable
    private final Image incomingIcon;
    @Nullable
    private final Image outgoingIcon;

    public ProviderKind(@Nullable Image icon, @Nullable Image incomingIcon, @Nullable Image outgoingIcon) {
        this.icon = icon;
        this.incomingIcon = incomingIcon;
        this.outgoingIcon = outgoingIcon;
    }
}
