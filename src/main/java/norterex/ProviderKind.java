package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.Nullable;

// The icons a hosting provider's pull requests are shown with: in general, incoming and outgoing.
public final class ProviderKind {
    public ProviderKind(@Nullable Image icon, @Nullable Image incomingIcon, @Nullable Image outgoingIcon) {
    }
}
