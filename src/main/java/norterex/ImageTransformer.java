package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Derives the greyed variant of an image (e.g. a tray icon while there is nothing to show); the variants are
// created once per image and disposed with the display.
public final class ImageTransformer {
    private final java.util.Map<Image, Image> transformed = new java.util.HashMap<>();

    @NotNull
    public synchronized Image transform(@NotNull Image image) {
        Image result = transformed.get(image);
        if (result == null || result.isDisposed()) {
            Display display = image.getDevice() instanceof Display ? (Display) image.getDevice() : Resolver.getDisplay();
            result = new Image(display, image, SWT.IMAGE_GRAY);
            transformed.put(image, result);
            Image created = result;
            display.disposeExec(created::dispose);
        }
        return result;
    }
}
