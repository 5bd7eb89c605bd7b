package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Loads PNG images from the class path and keeps them until the display is disposed.
public final class ImageProvider {
    private final Display display;
    private final Map<String, Image> images = new HashMap<>();

    public ImageProvider(@NotNull Display display) {
        this.display = display;
        // the services that create this are built off the UI thread
        display.asyncExec(() -> display.disposeExec(() -> images.values().forEach(Image::dispose)));
    }

    // resource path with or without ".png"; a missing required image gives a blank 16x16 placeholder
    @Nullable
    public synchronized Image getImage(@NotNull String path, boolean required) {
        String resource = path.endsWith(".png") ? path : path + ".png";
        Image image = images.get(resource);
        if (image == null) {
            image = load(resource);
            if (image == null) {
                if (!required) {
                    return null;
                }
                image = createBlank(display, 16, 16);
            }
            images.put(resource, image);
        }
        return image;
    }

    @Nullable
    private Image load(String resource) {
        try (InputStream in = ImageProvider.class.getResourceAsStream(resource)) {
            return in != null ? new Image(display, new ImageData(in)) : null;
        } catch (IOException e) {
            return null;
        }
    }

    // a fully transparent image
    @NotNull
    public static Image createBlank(@NotNull Display display, int width, int height) {
        ImageData data = new ImageData(width, height, 24, new PaletteData(0xff0000, 0xff00, 0xff));
        data.alphaData = new byte[width * height];
        return new Image(display, data);
    }
}
