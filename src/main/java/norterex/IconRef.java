package norterex;

import org.jetbrains.annotations.NotNull;

// Names an icon of the application's image resources; the image is loaded on first use.
public final class IconRef {
    private static ImageProvider images;

    private final String path;
    private Drawable icon;

    public IconRef(@NotNull String path) {
        this.path = path;
    }

    @NotNull
    public synchronized Drawable getIcon() {
        if (icon == null) {
            synchronized (IconRef.class) {
                if (images == null) {
                    images = new ImageProvider(Resolver.getDisplay());
                }
            }
            icon = new Drawable(images.getImage(path, true));
        }
        return icon;
    }

    @Override
    public String toString() {
        return path;
    }
}
