/*
 * Wraps a StyledText as a commit message input. The constructor sets editability and the starting
 * text, then adds two listeners: one passes user edits to the onChange consumer, and one turns
 * Ctrl/Command+Space into word completion. setText raises the settingText flag, so text set from
 * code never reaches onChange. Completion uses a suggestion set that is built on first use and
 * then cached. setItemsSupplier and the preferences callback clear that cache, so the set is built
 * again on the next completion.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A commit message text field: the text can be set and read, the user is told of changes, and Ctrl+Space
// completes the word at the caret from the suggestions (the names of the items and the earlier messages).
public class MessageInput {
    @NotNull
    private final StyledText editor;
    @NotNull
    private final List<String> messages;
    private final int maxSuggestions;
    @Nullable
    private Supplier<Set<String>> itemsSupplier;
    @Nullable
    private Set<String> suggestions;
    @Nullable
    private Consumer<String> onChange;
    /**
     * True only while setText runs, so the modify listener can skip changes made from code.
     */
    private boolean settingText;

    public MessageInput(@Nullable String text, boolean readOnly, int maxSuggestions, @NotNull List<String> messages,
                        @NotNull StyledText editor) {
        this.editor = editor;
        this.messages = messages;
        this.maxSuggestions = maxSuggestions;
        editor.setEditable(!readOnly);
        if (text != null) {
            editor.setText(text);
        }
        // The constructor's own starting text is set before this listener exists, so it is never
        // reported.
        editor.addModifyListener(event -> {
            if (!settingText && onChange != null) {
                onChange.accept(editor.getText());
            }
        });
        editor.addListener(SWT.KeyDown, event -> {
            if (event.character == ' ' && (event.stateMask & SWT.MOD1) != 0) {
                // Clearing doit keeps the space from being typed into the text.
                event.doit = false;
                complete();
            }
        });
    }

    @NotNull
    public String getText() {
        return editor.getText();
    }

    // sets the text without telling the change listener
    public void setText(@NotNull String text) {
        settingText = true;
        try {
            editor.setText(text);
            editor.setCaretOffset(text.length());
        } finally {
            // The flag is reset even if setting the text throws; otherwise every later user edit
            // would be silenced.
            settingText = false;
        }
    }

    public void setEnabled(boolean enabled) {
        editor.setEnabled(enabled);
    }

    // the suggestions are computed again when the preferences change
    public void setSuggestionSource(@NotNull CommitFilter preferences) {
        // The callback ignores which keys changed and just drops the cached suggestions.
        preferences.register("settings.preferences", keys -> suggestions = null);
    }

    public void setItemsSupplier(@NotNull Supplier<Set<String>> itemsSupplier) {
        this.itemsSupplier = itemsSupplier;
        this.suggestions = null;
    }

    public void setOnChange(@NotNull Consumer<String> onChange) {
        this.onChange = onChange;
    }

    @NotNull
    private Set<String> getSuggestions() {
        if (suggestions == null) {
            // Insertion order keeps the supplier's items first, so complete() prefers them over
            // words from earlier messages; the message list is copied before it is iterated.
            Set<String> words = new LinkedHashSet<>(itemsSupplier != null ? itemsSupplier.get() : Collections.emptySet());
            for (String message : new ArrayList<>(messages)) {
                for (String word : message.split("\\s+")) {
                    // Only words longer than 2 characters are added, and only while the set is
                    // below maxSuggestions * 10. With maxSuggestions 5, adding stops at 50 words.
                    // Supplier items count toward this cap but are not limited by it.
                    if (word.length() > 2 && words.size() < maxSuggestions * 10) {
                        words.add(word);
                    }
                }
            }
            suggestions = words;
        }
        return suggestions;
    }

    // completes the word before the caret with the first suggestion starting with it
    private void complete() {
        String text = editor.getText();
        int caret = editor.getCaretOffset();
        int start = caret;
        // Walks back to the previous whitespace. For "fix par" with the caret at 7, start becomes
        // 4 and the prefix is "par".
        while (start > 0 && !Character.isWhitespace(text.charAt(start - 1))) {
            start--;
        }
        String prefix = text.substring(start, caret);
        // A caret at offset 0 or right after whitespace gives an empty prefix, and nothing is
        // completed.
        if (prefix.isEmpty()) {
            return;
        }
        for (String word : getSuggestions()) {
            // An exact match is skipped. For "parser", only "ser" is inserted at the caret, and
            // the caret moves to 4 + 6 = 10.
            if (word.startsWith(prefix) && word.length() > prefix.length()) {
                editor.replaceTextRange(caret, 0, word.substring(prefix.length()));
                editor.setCaretOffset(start + word.length());
                return;
            }
        }
        // No suggestion extends the prefix.
        editor.getDisplay().beep();
    }
}
