package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Gives each repository directory of a listing the icon of its status.
public final class DirectoryListingDecorator implements DirectoryListing.Decorator {
    private final ImageProvider images;

    private DirectoryListingDecorator(ImageProvider images) {
        this.images = images;
    }

    public static void install(@NotNull DirectoryListing listing, @NotNull ImageProvider images) {
        listing.setDecorator(new DirectoryListingDecorator(images));
    }

    @Override
    @Nullable
    public Image getImage(@NotNull DirectoryListing.Status status) {
        return images.getImage("/norterex/icons/repository-" + status.name().toLowerCase(), false);
    }
}
