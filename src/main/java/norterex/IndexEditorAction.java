package norterex;

import java.io.IOException;
import java.nio.charset.Charset;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEditor;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

// The Index Editor: edits the staged (Index) content of the selected file without touching the working tree.
// The preview panel has its own instance (fromPreview) for its "edit Index" button.
public final class IndexEditorAction extends GitSelectionAction {
    private final boolean fromPreview;

    public IndexEditorAction(@NotNull CommitSelectionModel files, Object remoteModel, @NotNull PreviewPanel preview, @NotNull ActionHost host, boolean fromPreview) {
        super(files, host);
        this.fromPreview = fromPreview;
        init();
    }

    // applicable when one file is selected
    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return super.isApplicable(selection) && getModel().getFileSelection().getChanges().size() == 1;
    }

    // the repository of the selected files (a submodule's, listed in its parent's view)
    @NotNull
    @Override
    protected java.io.File getWorkTree() {
        return getFilesWorkTree();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String path = getSelectedPaths().get(0);
        String content;
        byte[] stored;
        Charset charset;
        try (Git git = RepoContext2.openGit(getWorkTree())) {
            Repository repository = git.getRepository();
            DirCache cache = repository.readDirCache();
            DirCacheEntry entry = cache.getEntry(path);
            for (int i = Math.max(cache.findEntry(path), 0); entry != null && i < cache.getEntryCount() && cache.getEntry(i).getPathString().equals(path); i++) {
                entry = cache.getEntry(i).getStage() == DirCacheEntry.STAGE_2 ? cache.getEntry(i) : entry;  // a conflicting file: our side, as the Changes view compares it
            }
            if (entry == null) {
                Dialogs.showError("Index Editor", path + " is not in the Index.", null, true, getWindow());
                return;
            }
            charset = EncodingResolver.resolve(repository.getConfig().getString("gui", null, "encoding"), Charset.defaultCharset().name());
            stored = repository.open(entry.getObjectId()).getBytes();
            content = new String(stored, charset);
        } catch (IOException e) {
            Dialogs.showError("Index Editor", "The Index could not be read.", e.getMessage(), true, getWindow());
            return;
        }
        Shell parent = getWindow().getShell();
        Shell shell = parent != null ? new Shell(parent, SWT.SHELL_TRIM) : new Shell(Display.getDefault(), SWT.SHELL_TRIM);
        shell.setText("Index Editor - " + path + (fromPreview ? " (Preview)" : ""));
        shell.setLayout(new GridLayout(2, false));
        Text text = new Text(shell, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        text.setText(content);
        String shown = text.getText();  // a binary file's content is shown only up to its first NUL
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        data.widthHint = 800;
        data.heightHint = 500;
        text.setLayoutData(data);
        Button save = new Button(shell, SWT.PUSH);
        save.setText("Save to Index");
        save.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        save.addListener(SWT.Selection, e -> {
            // an unedited binary file keeps its content, as the compare copies it unconverted
            // a file with CRLF keeps them on the lines typed (the field ends them in "\n"); with LF lines too, each line keeps its own end
            String edited = content.contains("\r\n") && !content.replace("\r\n", "").contains("\n") ? text.getText().replace("\r\n", "\n").replace("\n", "\r\n") : text.getText();
            byte[] bytes = RawText.isBinary(stored) && text.getText().equals(shown) ? stored : edited.getBytes(charset);
            shell.close();
            runGit("Index Editor", git -> writeIndexContent(git.getRepository(), path, bytes));
        });
        Button cancel = new Button(shell, SWT.PUSH);
        cancel.setText("Cancel");
        cancel.addListener(SWT.Selection, e -> shell.close());
        shell.pack();
        shell.open();
    }

    // stores the content as a blob and points the file's Index entry at it
    private static void writeIndexContent(@NotNull Repository repository, @NotNull String path, byte[] bytes) throws IOException {
        DirCache index = repository.lockDirCache();
        try {
            DirCacheEntry entry = index.getEntry(path);
            if (entry == null) {
                throw new IOException(path + " is not in the Index any more.");
            }
            DirCacheEntry ours = entry;  // a conflicting file: our side's mode, as its content was shown (the edit changes the first stage)
            for (int i = index.findEntry(path); i >= 0 && i < index.getEntryCount() && index.getEntry(i).getPathString().equals(path); i++) {
                ours = index.getEntry(i).getStage() == DirCacheEntry.STAGE_2 ? index.getEntry(i) : ours;
            }
            FileMode mode = ours.getFileMode();
            try (ObjectInserter inserter = repository.newObjectInserter()) {
                ObjectId blob = inserter.insert(Constants.OBJ_BLOB, bytes);
                inserter.flush();
                if (entry.isIntentToAdd()) {  // git add -N: a new entry, without the flag that left the file unstaged
                    DirCacheEditor intended = index.editor();
                    intended.add(new DirCacheEditor.DeletePath(path));
                    intended.finish();
                }
                DirCacheEditor editor = index.editor();  // a conflicting file's stages become the one entry: it is resolved, as a stage of it does
                editor.add(new DirCacheEditor.PathEdit(path) {
                    @Override
                    public void apply(DirCacheEntry stage) {
                        if (stage.getRawMode() == 0 || stage.getStage() != DirCacheEntry.STAGE_0) {  // the new entry of a file added with intent, or a conflict's first stage
                            stage.setFileMode(mode);
                        }
                        stage.setObjectId(blob);
                        stage.setLength(0);  // not the working tree file's size: git compares the file's content
                        stage.setStage(DirCacheEntry.STAGE_0);
                    }
                });
                editor.finish();
            }
            index.write();
            index.commit();
        } finally {
            index.unlock();
        }
    }
}
