/*
 * Composes menu item text from a new name, the old label's mnemonic and a shortcut; build reads
 * whatever was set last, so the setters may come in any order.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Builds the text of a menu item: its name, keeping the mnemonic of the current label, and the shortcut after a tab.
final class LabelBuilder {
    private String label = "";
    private String name = "";
    private String keystroke = "";

    public void setLabel(@NotNull String label) {
        this.label = label;
    }

    public void setName(@NotNull String name) {
        this.name = name;
    }

    public void setKeystroke(@NotNull String keystroke) {
        if (keystroke.indexOf('\t') >= 0) {
            // A tab would be read as the separator between name and shortcut.
            throw new ApiException("invalid key stroke text '" + keystroke + "'");
        }
        this.keystroke = keystroke;
    }

    @NotNull
    public String build() {
        String text = name;
        int tab = label.indexOf('\t');
        String oldName = tab >= 0 ? label.substring(0, tab) : label;
        // Escaped "&&" pairs become two other characters of the same length, so positions stay and
        // only a single '&' marks the mnemonic.
        int mnemonic = oldName.replace("&&", "\0\0").indexOf('&');
        if (mnemonic >= 0 && mnemonic + 1 < oldName.length() && text.indexOf('&') < 0) {
            char key = Character.toLowerCase(oldName.charAt(mnemonic + 1));
            // For old label "&Open\tCtrl+O" and name "Reopen", the key 'o' is found at index 2,
            // giving "Re&open"; a name without that letter gets no mnemonic.
            int at = text.toLowerCase().indexOf(key);
            if (at >= 0) {
                text = text.substring(0, at) + "&" + text.substring(at);
            }
        }
        return keystroke.isEmpty() ? text : text + "\t" + keystroke;
    }
}
