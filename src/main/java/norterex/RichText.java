package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

// Text with styled parts and links, built up piece by piece and shown in a StyledText.
public final class RichText {
    private final StringBuilder text = new StringBuilder();
    private final List<StyleRange> ranges = new ArrayList<>();

    public void append(@NotNull String part) {
        text.append(part);
    }

    public void appendText(@NotNull String part) {
        append(part);
    }

    public void appendLineBreaks(int count) {
        for (int i = 0; i < count; i++) {
            text.append('\n');
        }
    }

    // a part shown in the style of the theme key (the key is kept in the range's data)
    public void appendStyled(@NotNull String part, @NotNull StyleKey style) {
        StyleRange range = new StyleRange();
        range.start = text.length();
        range.length = part.length();
        range.data = style;
        ranges.add(range);
        text.append(part);
    }

    // a link; the URL is kept in the range's data
    public void appendLink(@NotNull String label, @NotNull String url) {
        StyleRange range = new StyleRange();
        range.start = text.length();
        range.length = label.length();
        range.underline = true;
        range.underlineStyle = SWT.UNDERLINE_LINK;
        range.data = url;
        ranges.add(range);
        text.append(label);
    }

    @NotNull
    public String getText() {
        return text.toString();
    }

    public void applyTo(@NotNull StyledText control) {
        control.setText(text.toString());
        control.setStyleRanges(ranges.toArray(new StyleRange[0]));
    }
}
