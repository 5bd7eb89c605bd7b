package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

// Creates a multi-line text editor (for commit messages) in a composite of its own.
public final class EditorFactory {
    @NotNull
    private final Composite root;
    @NotNull
    private final StyledText editor;

    private EditorFactory(@NotNull Composite root, @NotNull StyledText editor) {
        this.root = root;
        this.editor = editor;
    }

    @NotNull
    public static EditorFactory create(@NotNull Composite parent) {
        Composite root = new Composite(parent, SWT.NONE);
        root.setLayout(new FillLayout());
        StyledText editor = new StyledText(root, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        editor.setKeyBinding('A' | SWT.MOD1, org.eclipse.swt.custom.ST.SELECT_ALL);  // StyledText has no Ctrl+A of its own (as MessageEditor)
        return new EditorFactory(root, editor);
    }

    @NotNull
    public StyledText getEditor() {
        return editor;
    }

    @NotNull
    public Composite getRoot() {
        return root;
    }
}
