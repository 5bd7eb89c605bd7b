package norterex;

import org.eclipse.swt.graphics.Font;
import org.jetbrains.annotations.NotNull;

// The text styles (fonts) used for labels: body text and headers.
public final class LabelForm {
    private final Font bodyStyle;
    private final Font headerStyle;

    public LabelForm(@NotNull Font bodyStyle, @NotNull Font headerStyle) {
        this.bodyStyle = bodyStyle;
        this.headerStyle = headerStyle;
    }

    @NotNull
    public Font getBodyStyle() {
        return bodyStyle;
    }

    @NotNull
    public Font getHeaderStyle() {
        return headerStyle;
    }
}
