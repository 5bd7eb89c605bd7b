/*
 * Builds one SWT button per flag in a vertical row, labelled from the flag's name, and copies
 * which buttons are selected to and from the revision-input names held in CompareSettings. The
 * buttons and flags are paired by list position, so createControl has to run before register,
 * readFrom or writeTo, which only walk the buttons it created.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

// Chooses the revisions (compare inputs, ToolFlags) a compare uses: a button of the given SWT style (CHECK or RADIO)
// for each flag; kept in CompareSettings.
public final class RevisionChoicePanel {
    private final int style;
    /**
     * A raw list whose items are cast to ToolFlag wherever they are read; its order sets the order
     * of the buttons.
     */
    private final List flags;
    private final List<Button> buttons = new ArrayList<>();

    // context: the window of the settings dialog
    public RevisionChoicePanel(@NotNull ActionContext context, int style, @NotNull List flags) {
        this.style = style;
        this.flags = flags;
    }

    @NotNull
    public Control createControl(@NotNull Composite parent) {
        Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new RowLayout(SWT.VERTICAL));
        for (Object flag : flags) {
            Button button = new Button(panel, style);
            button.setText(label(((ToolFlag) flag).getName()));
            // Stays at the same index as its flag, which readFrom and writeTo use to pair them.
            buttons.add(button);
        }
        return panel;
    }

    public void register(@NotNull ButtonGroup group) {
        for (Button button : buttons) {
            group.add(button);
        }
    }

    public void readFrom(@NotNull CompareSettings settings) {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setSelection(settings.getRevisionInputs().contains(((ToolFlag) flags.get(i)).getName()));
        }
    }

    public void writeTo(@NotNull CompareSettings settings) {
        // A LinkedHashSet keeps the selected names in flag order and holds each name once.
        Set<String> names = new LinkedHashSet<>();
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).getSelection()) {
                names.add(((ToolFlag) flags.get(i)).getName());
            }
        }
        settings.setRevisionInputs(names);
    }

    // "primaryInput" -> "Primary input"
    @NotNull
    private static String label(@NotNull String name) {
        // Puts a space before each capital letter and lowercases the result; only the first
        // character is raised back to upper case.
        String words = name.replaceAll("([A-Z])", " $1").toLowerCase();
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}
