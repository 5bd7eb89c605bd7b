package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Text with styled parts and links, built up piece by piece and shown in a StyledText.
public class RichText {
    private final StringBuilder text = new StringBuilder();
    private final List<StyleRange> ranges = new ArrayList<>();
    // current style of appended text (markdown rendering)
    private boolean bold;
    private boolean italic;
    private boolean monospace;
    private boolean strikeout;
    private StyleKey inlineBackground;
    private StyleKey blockBackground;
    private int fontSizeIncrease;
    private int listNumber;
    // the numbers reached in the lists the current one is nested in
    private final Deque<Integer> outerListNumbers = new ArrayDeque<>();
    // the theme style of appended text (like appendStyled); null for the default
    private StyleKey style;
    // font of styled ranges: {size increase, 1 if monospace}
    private final Map<StyleRange, int[]> fonts = new HashMap<>();
    // the ranges whose theme style is their background (code), not their text color
    private final Set<StyleRange> backgrounds = Collections.newSetFromMap(new IdentityHashMap<>());
    // the control's data under which the fonts made for its text are kept
    private static final String FONTS = "norterex.RichText.fonts";

    public void append(@NotNull String part) {
        if (style != null || bold || italic || monospace || strikeout || inlineBackground != null || blockBackground != null || fontSizeIncrease != 0) {
            StyleRange range = new StyleRange();
            range.start = text.length();
            range.length = part.length();
            range.fontStyle = (bold ? SWT.BOLD : SWT.NORMAL) | (italic ? SWT.ITALIC : SWT.NORMAL);
            range.strikeout = strikeout;
            range.data = style != null ? style : inlineBackground != null ? inlineBackground : blockBackground;
            if (style == null && range.data != null) {
                backgrounds.add(range);
            }
            if (monospace || fontSizeIncrease != 0) {
                fonts.put(range, new int[]{fontSizeIncrease, monospace ? 1 : 0});
            }
            ranges.add(range);
        }
        text.append(part);
    }

    // appends the part in italics
    public void appendEmphasis(@NotNull String part) {
        boolean wasItalic = italic;
        setItalic(true);
        append(part);
        setItalic(wasItalic);
    }

    // appends the part in bold, keeping the current bold state for what follows
    public void appendBold(@NotNull String part) {
        boolean wasBold = bold;
        bold = true;
        append(part);
        bold = wasBold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    @Nullable
    public StyleKey getStyle() {
        return style;
    }

    // the style text appended from now on is shown in (null: the default style)
    public void setStyle(@Nullable StyleKey style) {
        this.style = style;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setMonospace(boolean monospace) {
        this.monospace = monospace;
    }

    public void setStrikeout(boolean strikeout) {
        this.strikeout = strikeout;
    }

    public void setInlineBackground(@Nullable StyleKey background) {
        this.inlineBackground = background;
    }

    public void setBlockBackground(@Nullable StyleKey background) {
        this.blockBackground = background;
    }

    // points added to the font height of the following text (headers)
    public void setFontSizeIncrease(int increase) {
        this.fontSizeIncrease = increase;
    }

    // starts a list item on a new line: numbered (true), bulleted (false) or the indented continuation (null)
    public void beginListItem(@Nullable Boolean ordered) {
        if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
            text.append('\n');
        }
        if (ordered == null) {
            text.append("    ");
        } else if (ordered) {
            listNumber++;
            text.append(' ').append(listNumber).append(". ");
        } else {
            text.append(" \u2022 ");
        }
    }

    // a list starts: its items are numbered from 1, and the list it is nested in goes on from its number at endList
    public void beginList() {
        outerListNumbers.push(listNumber);
        listNumber = 0;
    }

    public void endList() {
        listNumber = outerListNumbers.pop();
    }

    public void appendText(@NotNull String part) {
        append(part);
    }

    // ends the text with (at least) count line breaks: those it ends with already count
    public void appendLineBreaks(int count) {
        for (int i = text.length(); i > 0 && text.charAt(i - 1) == '\n'; i--) {
            count--;
        }
        for (int i = 0; i < count; i++) {
            text.append('\n');
        }
    }

    public void addLineBreaks(int count) {
        appendLineBreaks(count);
    }

    public void append(@NotNull String part, @NotNull StyleKey style) {
        appendStyled(part, style);
    }

    public void newLines(int count) {
        appendLineBreaks(count);
    }

    // details are written as label and value columns: -1 is the label column, 0 and more the value columns;
    // a value column started after text on the same line is separated from it by a tab
    public void setColumn(int column) {
        if (column >= 0 && text.length() > 0) {
            char last = text.charAt(text.length() - 1);
            if (last != '\n' && last != '\t') {
                text.append('\t');
            }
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

    // replaces the text with the plain part
    public void setText(@NotNull String part) {
        text.setLength(0);
        ranges.clear();
        fonts.clear();
        backgrounds.clear();
        append(part);
    }

    // a part shown emphasized (bold)
    public void appendStyled(@NotNull String part) {
        appendBold(part);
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

    public int length() {
        return text.length();
    }

    public void applyTo(@NotNull StyledText control) {
        control.setText(text.toString());
        List<Font> created = new ArrayList<>();
        FontData base = control.getFont().getFontData()[0];
        for (Map.Entry<StyleRange, int[]> entry : fonts.entrySet()) {
            int[] font = entry.getValue();
            Font derived = new Font(control.getDisplay(), font[1] == 1 ? "Monospace" : base.getName(),
                                    base.getHeight() + font[0], entry.getKey().fontStyle);
            entry.getKey().font = derived;
            created.add(derived);
        }
        for (StyleRange range : ranges) {
            if (range.data instanceof StyleKey) {
                Color color = ((StyleKey) range.data).getColor(control);
                if (backgrounds.contains(range)) {
                    range.background = color;
                } else {
                    range.foreground = color;
                }
            }
        }
        control.setStyleRanges(ranges.toArray(new StyleRange[0]));
        // the fonts of the text shown before (e.g. the preview's at the previous key stroke) are used no more
        List<Font> shown = (List<Font>) control.getData(FONTS);
        if (shown == null) {
            control.addDisposeListener(e -> ((List<Font>) control.getData(FONTS)).forEach(Font::dispose));
        } else {
            shown.forEach(Font::dispose);
        }
        control.setData(FONTS, created);
    }
}
