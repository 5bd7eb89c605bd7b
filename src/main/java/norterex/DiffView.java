package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.DiffFormatter;
import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.diff.RawTextComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A read-only text view of a file's changes as a unified diff: added lines on the compare view's inserted color,
// removed lines on its deleted color, and the comments on the lines after them; it shows the busy cursor while the
// busy flags it is given are set.
public final class DiffView {
    final StyledText text;
    // the line of the file's new state each line of the view shows, -1 for the others
    private List<Integer> fileLines = new ArrayList<>();

    public DiffView(@NotNull Composite parent) {
        text = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
        text.setFont(Resolver.getInstance().getFont(new FontData("Monospace", 10, SWT.NORMAL)));
    }

    public void setRenderer(@NotNull Renderer busy) {
        busy.attach(text);
    }

    public boolean isDisposed() {
        return text.isDisposed();
    }

    // shows the diff with the comments (IndexedComment) after the lines of the new state they are on
    public void setText(@NotNull String diff, @NotNull List comments) {
        StringBuilder shown = new StringBuilder();
        List<Integer> lines = new ArrayList<>();
        int next = 0;
        for (String line : diff.isEmpty() ? new String[0] : diff.split("\n")) {
            if (line.startsWith("@@")) {
                next = Integer.parseInt(line.replaceFirst("^@@ -\\S+ \\+(\\d+).*", "$1")) - 1;
            }
            int index = line.startsWith(" ") || line.startsWith("+") ? next++ : -1;
            shown.append(line).append('\n');
            lines.add(index);
            for (Object comment : comments) {
                if (index >= 0 && ((IndexedComment) comment).getIndex() == index) {
                    HostingComment posted = ((IndexedComment) comment).getComment();
                    shown.append("    \u00bb ").append(posted.getAuthor()).append(": ").append(posted.getText().replaceAll("\\r\\n|\\r|\\n", " ")).append('\n');
                    lines.add(-1);
                }
            }
        }
        fileLines = lines;
        text.setText(shown.toString());
        for (int i = 0; i < lines.size(); i++) {
            String line = text.getLine(i);
            text.setLineBackground(i, 1, line.startsWith("+") ? Resolver.getInstance().getColor(DiffPane.INSERTED)
                    : line.startsWith("-") ? Resolver.getInstance().getColor(DiffPane.DELETED) : null);
        }
    }

    // the line of the file's new state shown at the y coordinate of the view, -1 if none is
    public int getFileLine(int y) {
        int line = text.getLineIndex(y);
        return line < fileLines.size() ? fileLines.get(line) : -1;
    }

    // the unified diff (hunks only) of the old content to the new one, read in the encoding; null content: the file is not there
    @NotNull
    static String format(@Nullable byte[] oldContent, @Nullable byte[] newContent, @NotNull java.nio.charset.Charset encoding) throws IOException {
        RawText a = new RawText(oldContent != null ? oldContent : new byte[0]);
        RawText b = new RawText(newContent != null ? newContent : new byte[0]);
        if (RawText.isBinary(a.getRawContent()) || RawText.isBinary(b.getRawContent())) {
            return "Binary file";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DiffFormatter formatter = new DiffFormatter(out)) {
            formatter.format(DiffAlgorithm.getAlgorithm(DiffAlgorithm.SupportedAlgorithm.HISTOGRAM).diff(RawTextComparator.DEFAULT, a, b), a, b);
        }
        return out.toString(encoding);
    }
}
