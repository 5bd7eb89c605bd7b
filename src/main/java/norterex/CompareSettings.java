/*
 * Holds the compare preferences and stores them as flat key/value properties. Boolean view options
 * are Option objects whose listeners run on each real change, so views follow a menu toggle or a
 * differing value loaded by readSettings. The whitespace mode, the working-tree flag and the
 * ordered set of revision input names are plain fields. writeSettings and readSettings walk the
 * same option list, so each option is written and read under its own key.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Preferences of the compare/diff views.
public final class CompareSettings implements Storable {

    // A boolean view option that notifies its listeners on change.
    public static final class Option {
        /**
         * the property key the option is written and read under, next to the other keys of
         * writeSettings
         */
        private final String key;
        private boolean selected;
        private final List<Runnable> listeners = new ArrayList<>();

        public Option(@NotNull String key, boolean selected) {
            this.key = key;
            this.selected = selected;
        }

        @NotNull
        public String getKey() {
            return key;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Setting the current value again notifies nobody, so readSettings only wakes listeners of
         * options whose stored value differs.
         */
        public void setSelected(boolean selected) {
            if (this.selected == selected) {
                return;
            }
            this.selected = selected;
            // Listeners run over a copy, so one that adds or removes a listener while being
            // notified does not disturb the loop.
            for (Runnable listener : new ArrayList<>(listeners)) {
                listener.run();
            }
        }

        public void addListener(@NotNull Runnable listener) {
            listeners.add(listener);
        }

        public void removeListener(@NotNull Runnable listener) {
            listeners.remove(listener);
        }
    }

    // Options of the text viewers.
    public static final class ViewerOptions {
        private final Option showLineNumbers = new Option("showLineNumbers", true);
        private final Option showWhitespace = new Option("showWhitespace", false);
        private final Option wrapLines = new Option("wrapLines", false);

        @NotNull
        public Option getShowLineNumbers() {
            return showLineNumbers;
        }

        @NotNull
        public Option getShowWhitespace() {
            return showWhitespace;
        }

        @NotNull
        public Option getWrapLines() {
            return wrapLines;
        }

        /**
         * the three viewer options, in the order allOptions stores them
         */
        List<Option> all() {
            return List.of(showLineNumbers, showWhitespace, wrapLines);
        }
    }

    private final Option ignoreCaseOption = new Option("ignoreCase", false);
    private final Option synchronizeScrollingOption = new Option("synchronizeScrolling", true);
    private final ViewerOptions viewerOptions = new ViewerOptions();
    private WhitespaceMode whitespaceMode = WhitespaceMode.NONE;
    private boolean compareWithWorkingTree;
    // the names of the compare inputs (ToolFlags) used, see RevisionChoicePanel
    private Set<String> revisionInputs = new LinkedHashSet<>();

    // whether a compare shows the working tree even if all its changes are staged
    public boolean isCompareWithWorkingTree() {
        return compareWithWorkingTree;
    }

    public void setCompareWithWorkingTree(boolean compareWithWorkingTree) {
        this.compareWithWorkingTree = compareWithWorkingTree;
    }

    /**
     * Returns the held set itself, so changes made through it are what writeSettings stores.
     */
    @NotNull
    public Set<String> getRevisionInputs() {
        return revisionInputs;
    }

    public void setRevisionInputs(@NotNull Set<String> revisionInputs) {
        // Copied into a LinkedHashSet: the caller's set is not kept, and its iteration order is
        // the order that gets saved.
        this.revisionInputs = new LinkedHashSet<>(revisionInputs);
    }

    @NotNull
    public WhitespaceMode getWhitespaceMode() {
        return whitespaceMode;
    }

    public void setWhitespaceMode(@NotNull WhitespaceMode whitespaceMode) {
        this.whitespaceMode = whitespaceMode;
    }

    @NotNull
    public Option getIgnoreCaseOption() {
        return ignoreCaseOption;
    }

    @NotNull
    public Option getSynchronizeScrollingOption() {
        return synchronizeScrollingOption;
    }

    @NotNull
    public ViewerOptions getViewerOptions() {
        return viewerOptions;
    }

    /**
     * Collects every Option of this object: the three viewer options, then ignore case and
     * synchronized scrolling.
     */
    private List<Option> allOptions() {
        List<Option> options = new ArrayList<>(viewerOptions.all());
        options.add(ignoreCaseOption);
        options.add(synchronizeScrollingOption);
        return options;
    }

    @Override
    public void writeSettings(@NotNull PropWriter writer) {
        writer.putString("whitespaceMode", whitespaceMode.name());
        writer.putBoolean("compareWithWorkingTree", compareWithWorkingTree);
        // Names joined by commas; an empty set gives an empty string, which readSettings turns
        // back into an empty set.
        writer.putString("revisionInputs", String.join(",", revisionInputs));
        for (Option option : allOptions()) {
            writer.putBoolean(option.getKey(), option.isSelected());
        }
    }

    @Override
    public void readSettings(@NotNull PropReader reader) throws PropertyException {
        try {
            // Each value falls back to the current one when its key is absent; a stored name that
            // is not a WhitespaceMode becomes a PropertyException, and the fields after it are
            // then not read.
            whitespaceMode = WhitespaceMode.valueOf(reader.getString("whitespaceMode", whitespaceMode.name()));
        } catch (IllegalArgumentException e) {
            throw new PropertyException("invalid whitespace mode", e);
        }
        compareWithWorkingTree = reader.getBoolean("compareWithWorkingTree", compareWithWorkingTree);
        String inputs = reader.getString("revisionInputs", String.join(",", revisionInputs));
        // Splitting an empty string would give one empty name, hence the special case; e.g. "a,b"
        // gives the set [a, b].
        revisionInputs = new LinkedHashSet<>(inputs.isEmpty() ? List.of() : List.of(inputs.split(",")));
        for (Option option : allOptions()) {
            option.setSelected(reader.getBoolean(option.getKey(), option.isSelected()));
        }
    }
}
