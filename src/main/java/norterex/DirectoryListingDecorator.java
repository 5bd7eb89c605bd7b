package norterex;

import org.jetbrains.annotations.NotNull;

// Gives each repository directory of a listing the icon of its status.
public final class DirectoryListingDecorator implements DirectoryListing.Decorator {
    private DirectoryListingDecorator() {
    }

    public static void install(@NotNull DirectoryListing listing, @NotNull ImageProvider images) {
        listing.setDecorator(new DirectoryListingDecorator());
    }
}
