/*
 * Diffs the left and right lines of a BlockHolder with JGit and turns each edit into a DiffRange
 * with inclusive end lines. Each side is joined into one UTF-8 RawText, and the options'
 * comparator decides which lines count as equal. Cancellation is checked before and after the
 * diff.
 */
package norterex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.RawText;
import org.jetbrains.annotations.NotNull;

// Computes the blocks of differing lines of two texts (JGit line diff; strict: the minimal Myers diff, else histogram).
public final class BlockBuilder {
    private final BlockHolder lines;
    private final DiffOptions options;
    private final CancelCheck cancelCheck;
    private final boolean strict;

    public BlockBuilder(@NotNull BlockHolder lines, @NotNull DiffOptions options, @NotNull CancelCheck cancelCheck, boolean strict) {
        this.lines = lines;
        this.options = options;
        this.cancelCheck = cancelCheck;
        this.strict = strict;
    }

    @NotNull
    public List<DiffRange> build() throws CancelledException2 {
        cancelCheck.checkCancelled();
        DiffAlgorithm algorithm = DiffAlgorithm.getAlgorithm(strict ? DiffAlgorithm.SupportedAlgorithm.MYERS : DiffAlgorithm.SupportedAlgorithm.HISTOGRAM);
        List<Edit> edits = algorithm.diff(options.getComparator(), toText(lines.getLeftLines()), toText(lines.getRightLines()));
        cancelCheck.checkCancelled();
        List<DiffRange> blocks = new ArrayList<>();
        for (Edit edit : edits) {
            blocks.add(new DiffRange(edit.getBeginA(), edit.getEndA() - 1, edit.getBeginB(), edit.getEndB() - 1));
        }
        return blocks;
    }

    private static RawText toText(String[] lines) {
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            // A newline follows every line, the last one too, so each line, even an empty one,
            // stays exactly one RawText line, and an empty array gives an empty text.
            text.append(line).append('\n');
        }
        return new RawText(text.toString().getBytes(StandardCharsets.UTF_8));
    }
}
