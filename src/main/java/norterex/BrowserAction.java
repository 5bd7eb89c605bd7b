package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A menu action that opens a web page in the browser.
public class BrowserAction extends MenuBuilder {
    private final String url;

    public BrowserAction(@Nullable Image image, @NotNull String url, @NotNull String tooltip, @NotNull CertificateStore window) {
        this.url = url;
        setImage(image);
        setTooltip(tooltip);
    }

    @Override
    protected void perform() {
        UrlOpener.open(url);
    }
}
