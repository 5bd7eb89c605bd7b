package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The multi-line editor for commit and tag messages used in the commit and edit-message dialogs.
public class MessageEditor {
    @Nullable
    private final String label;
    private final List<ChangeListener> changeListeners = new ArrayList<>();
    private final List<Object[]> eventListeners = new ArrayList<>();
    private String text = "";
    // the character comment lines start with; they are no part of the message
    private char commentChar = '#';
    @Nullable
    private StyledText control;
    // the messages to choose from in the field's context menu (name/message pairs: a template, the merge message, the history)
    private List<BlockResult> choices = new ArrayList<>();

    public MessageEditor(@Nullable String label) {
        this.label = label;
    }

    @NotNull
    public Control createControl(@NotNull EditorRegistry registry, @NotNull Composite parent) {
        return createText(parent);
    }

    @NotNull
    private Control createText(@NotNull Composite parent) {
        StyledText styledText = new StyledText(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        styledText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        styledText.setText(text);
        styledText.setKeyBinding('A' | SWT.MOD1, org.eclipse.swt.custom.ST.SELECT_ALL);  // StyledText has no Ctrl+A of its own
        if (label != null) {
            styledText.setToolTipText(label);
        }
        styledText.addModifyListener(e -> {
            text = styledText.getText();
            fireChanged();
        });
        for (Object[] pair : eventListeners) {
            styledText.addListener((Integer) pair[0], (Listener) pair[1]);
        }
        if (!choices.isEmpty()) {
            org.eclipse.swt.widgets.Menu menu = new org.eclipse.swt.widgets.Menu(styledText);
            for (BlockResult choice : choices) {
                org.eclipse.swt.widgets.MenuItem item = new org.eclipse.swt.widgets.MenuItem(menu, SWT.PUSH);
                item.setText(Mnemonics.escape(String.valueOf(choice.getFirst())));
                item.addListener(SWT.Selection, e -> replaceMessage((String) choice.getSecond()));
            }
            styledText.setMenu(menu);
        }
        styledText.addDisposeListener(e -> control = null);
        control = styledText;
        return styledText;
    }

    @NotNull
    public Control createEditor(@NotNull EditorRegistry registry, @NotNull Composite parent) {
        return createControl(registry, parent);
    }

    @NotNull
    public String getText() {
        return text;
    }

    public void setText(@Nullable String text) {
        this.text = text != null ? text : "";
        if (control != null && !control.isDisposed() && !control.getText().equals(this.text)) {
            control.setText(this.text);
        }
    }

    // the message typed in; null while the editor is empty (only white space)
    @Nullable
    public String getMessage() {
        String text = getText();
        return StringUtil.trimToNull(text) != null ? text : null;
    }

    public void setMessage(@Nullable String message) {
        setText(message);
    }

    // replaces the whole message (e.g. by the amended commit's message), with the caret at its end
    public void replaceMessage(@Nullable String message) {
        setText(message);
        if (control != null && !control.isDisposed()) {
            control.setCaretOffset(control.getCharCount());
        }
    }

    public void setChoices(@NotNull List<BlockResult> choices) {
        this.choices = choices;
    }

    public void clear() {
        setText("");
    }

    // the problem with the current message, null when it is fine
    @Nullable
    public String getError() {
        return withoutComments().trim().isEmpty() ? "Please enter a message." : null;
    }

    public void setCommentChar(char commentChar) {
        this.commentChar = commentChar;
    }

    // whether the line is a comment line, which is no part of the message
    public boolean isComment(@NotNull String line) {
        return line.startsWith(String.valueOf(commentChar));
    }

    // the text without its comment lines
    @NotNull
    private String withoutComments() {
        StringBuilder message = new StringBuilder();
        for (String line : text.split("\n", -1)) {
            if (!line.startsWith(String.valueOf(commentChar))) {
                message.append(line).append('\n');
            }
        }
        return message.toString();
    }

    public void addListener(@NotNull ChangeListener listener) {
        changeListeners.add(listener);
    }

    public void addChangeListener(@NotNull ChangeListener listener) {
        changeListeners.add(listener);
    }

    // an SWT listener for the text control (e.g. SWT.KeyDown)
    public void addListener(int eventType, @NotNull Listener listener) {
        eventListeners.add(new Object[]{eventType, listener});
        if (control != null && !control.isDisposed()) {
            control.addListener(eventType, listener);
        }
    }

    // the window the editor's popups and messages belong to
    public void attach(@NotNull CertificateStore window) {
    }

    // the file selection of the commit dialog the message may refer to, and the sash the editor is placed in
    public void attach(@NotNull SelectedItemsSupplier selection, @NotNull SashPanel sash) {
        createText(sash);
    }

    // gives the text field a place in the window's mnemonic and focus order
    public void register(@NotNull ButtonGroup group) {
        if (control != null && !control.isDisposed()) {
            group.add(control);
        }
    }




    public void dispose() {
        if (control != null && !control.isDisposed()) {
            control.dispose();
        }
        control = null;
        changeListeners.clear();
    }

    private void fireChanged() {
        for (ChangeListener listener : new ArrayList<>(changeListeners)) {
            listener.notifyChanged(this);
        }
    }
}
