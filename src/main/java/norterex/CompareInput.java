package norterex;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// One side of a file compare: the file with the content, its title, and how it is read (for the working tree: its document).
public final class CompareInput {
    private final String name;
    private final File file;
    private final String title;
    private final FileText content;
    @Nullable
    private final FileDocument document;

    private CompareInput(String name, File file, String title, FileText content, @Nullable FileDocument document) {
        this.name = name;
        this.file = file;
        this.title = title;
        this.content = content;
        this.document = document;
    }

    // a revision's content, fetched into file (workingFile: the working tree file it belongs to)
    @NotNull
    public static CompareInput create(@NotNull String name, @NotNull File file, @NotNull File workingFile, @NotNull String title, @NotNull FileText content) {
        return new CompareInput(name, file, title, content, null);
    }

    @NotNull
    public static CompareInput ofRevision(@NotNull String name, @NotNull File file, @NotNull File workingFile, @NotNull String title, @NotNull FileText content) {
        return create(name, file, workingFile, title, content);
    }

    // the working tree file itself, read through its document
    @NotNull
    public static CompareInput ofWorkingTree(@NotNull String name, @NotNull File file, @NotNull String title, @Nullable FileDocument document,
                                             @NotNull FileText content, @NotNull ClientSession session, @NotNull ToolItem item,
                                             @Nullable DateFormat dateFormat) {
        if (Files.isSymbolicLink(file.toPath())) {  // a symbolic link: its target, as git compares it, not the file it points to
            try {
                File target = TempFiles.create("compare", file.getName() + "-", "");
                Files.writeString(target.toPath(), Files.readSymbolicLink(file.toPath()).toString());
                return new CompareInput(name, target, title, content, null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (file.isDirectory()) {  // a submodule: the commit checked out in it, described as its revisions are
            try (ClientSession submodule = session.getSessionFactory().open(new PathPart(file))) {
                GitObjectId head = submodule.exists() ? submodule.getRepoContext().getHeadCommit() : null;
                if (head != null) {
                    File described = TempFiles.create("compare", name + "-", "");
                    Files.copy(CommitInfoSource.create(submodule.getRepoContext().getCommit(head), dateFormat).createStream(), described.toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    return new CompareInput(name, described, title, content, null);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (Files.isSymbolicLink(file.toPath())) {  // a link: its target, as git diff shows it (not the file it points to, which Save would write)
            try {
                File target = TempFiles.create("compare", name + "-", "");
                Files.write(target.toPath(), Files.readSymbolicLink(file.toPath()).toString().getBytes(content.getEncoding()));
                return new CompareInput(name, target, title, content, null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new CompareInput(name, file, title, content, document);
    }

    @NotNull
    public File getFile() {
        return file;
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    // whether the side is the working tree file itself, whose text can be edited
    public boolean isEditable() {
        return document != null;
    }

    // writes an edited text (line breaks as "\n") to the file, with its encoding and line breaks
    public void setText(@NotNull String text) {
        try {
            // a file with CRLF keeps them (the pane shows its lines with them, lines taken from the other side end in "\n"),
            // one with LF keeps those (a -text or eol=lf file under core.autocrlf); a file without line ends takes the repository's;
            // one with both, shown with them, keeps each line's own
            String before = file.isFile() ? new String(Files.readAllBytes(file.toPath()), content.getEncoding()) : "";
            String separator = before.contains("\r\n") ? "\r\n" : before.contains("\n") ? "\n" : content.getLineSeparator();
            boolean mixed = before.contains("\r\n") && before.replace("\r\n", "").contains("\n") && text.contains("\r\n");
            Files.write(file.toPath(), (mixed ? text : text.replace("\r\n", "\n").replace("\n", separator)).getBytes(content.getEncoding()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // the text of the side, line breaks as "\n"; empty if the file does not exist
    @NotNull
    public String getText() {
        if (document != null) {
            return document.getText();
        }
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), content.getEncoding()).replace("\r\n", "\n") : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
