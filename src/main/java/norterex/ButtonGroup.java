package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;

// Gives the buttons and menu items of one window distinct mnemonics ('&' before a character of the label).
public final class ButtonGroup {
    // assigns a mnemonic to each item right when it is added
    private static final ButtonGroup DEFAULT = new ButtonGroup(true);

    private final boolean immediate;
    private final List<Widget> items = new ArrayList<>();
    private final List<ButtonGroup> subGroups = new ArrayList<>();

    private ButtonGroup(boolean immediate) {
        this.immediate = immediate;
    }

    @NotNull
    public static ButtonGroup create() {
        return new ButtonGroup(false);
    }

    @NotNull
    public static ButtonGroup getDefault() {
        return DEFAULT;
    }

    // the group of the standard dialog buttons (as getDefault)
    @NotNull
    public static ButtonGroup standard() {
        return DEFAULT;
    }

    // a group of its own (e.g. the controls of one settings page); its mnemonics are assigned when this group applies its own
    @NotNull
    public ButtonGroup getSubGroup() {
        ButtonGroup group = create();
        subGroups.add(group);
        return group;
    }

    public void add(@NotNull Widget item) {
        if (immediate) {
            assign(List.of(item));
        } else {
            items.add(item);
        }
    }

    // adds the last item of the window and assigns the mnemonics of all items added so far
    public void track(@NotNull Widget item) {
        add(item);
        apply();
    }

    public void apply() {
        assign(items);
        items.clear();
        for (ButtonGroup group : subGroups) {
            group.apply();
        }
    }

    public void finish() {
        apply();
    }

    public void layout() {
        apply();
    }

    private static void assign(List<Widget> widgets) {
        Set<Character> used = new HashSet<>();
        for (Widget widget : widgets) {
            int index = mnemonicIndex(getText(widget));
            if (index >= 0) {
                used.add(Character.toLowerCase(getText(widget).charAt(index)));
            }
        }
        for (Widget widget : widgets) {
            String text = getText(widget);
            if (text == null || text.isEmpty() || mnemonicIndex(text) >= 0) {
                continue;
            }
            int chosen = -1;
            // prefer the start of a word, then any letter or digit
            for (int pass = 0; pass < 2 && chosen < 0; pass++) {
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    boolean wordStart = i == 0 || text.charAt(i - 1) == ' ';
                    if (Character.isLetterOrDigit(c) && (pass == 1 || wordStart) && !used.contains(Character.toLowerCase(c))) {
                        chosen = i;
                        break;
                    }
                }
            }
            if (chosen >= 0) {
                used.add(Character.toLowerCase(text.charAt(chosen)));
                setText(widget, text.substring(0, chosen) + "&" + text.substring(chosen));
            }
        }
    }

    // index of the character after a single '&', or -1
    private static int mnemonicIndex(String text) {
        if (text == null) {
            return -1;
        }
        for (int i = 0; i < text.length() - 1; i++) {
            if (text.charAt(i) == '&') {
                if (text.charAt(i + 1) != '&') {
                    return i + 1;
                }
                i++;
            }
        }
        return -1;
    }

    private static String getText(Widget widget) {
        if (widget.isDisposed()) {
            return null;
        }
        if (widget instanceof Button) {
            return ((Button) widget).getText();
        }
        return widget instanceof Item ? ((Item) widget).getText() : null;
    }

    private static void setText(Widget widget, String text) {
        if (widget instanceof Button) {
            ((Button) widget).setText(text);
        } else if (widget instanceof Item) {
            ((Item) widget).setText(text);
        }
    }
}
