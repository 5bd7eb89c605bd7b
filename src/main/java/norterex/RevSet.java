/*
 * Holds a sorted set of positive SVN revision numbers. parse expands each comma separated entry,
 * single or range, into separate numbers. merge and union combine two sets. toString folds runs of
 * consecutive numbers back into ranges, so parsing its output gives the same set.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A set of SVN revisions, written as comma separated revisions and ranges: "r12, r15-r20".
public final class RevSet {
    /**
     * Sorted ascending and never empty, since parse throws on empty input and merge joins two
     * non-empty sets, with each value at least 1.
     */
    @NotNull
    private final TreeSet<Long> revisions;

    private RevSet(@NotNull TreeSet<Long> revisions) {
        this.revisions = revisions;
    }

    @NotNull
    public static RevSet parse(@NotNull String text) throws RevSetException {
        TreeSet<Long> revisions = new TreeSet<>();
        for (String part : text.split(",")) {
            String range = part.trim();
            if (range.isEmpty()) {
                continue;
            }
            // The first dash splits a range, so "r15-r20" gives 15 and 20; "-5" leaves an empty
            // start, which parseRevision rejects.
            int dash = range.indexOf('-');
            long from = parseRevision(dash < 0 ? range : range.substring(0, dash));
            long to = dash < 0 ? from : parseRevision(range.substring(dash + 1));
            // A reversed range such as "r20-r15" is rejected, not swapped.
            if (to < from) {
                throw new RevSetException("Invalid revision range: " + range);
            }
            for (long rev = from; rev <= to; rev++) {
                revisions.add(rev);
            }
        }
        // Text of only commas or blanks gives no revisions.
        if (revisions.isEmpty()) {
            throw new RevSetException("No revisions: " + text);
        }
        return new RevSet(revisions);
    }

    private static long parseRevision(@NotNull String text) throws RevSetException {
        String rev = text.trim();
        // The "r" is optional, so "12" and "r12" parse alike.
        if (rev.startsWith("r")) {
            rev = rev.substring(1);
        }
        try {
            long value = Long.parseLong(rev);
            if (value <= 0) {
                throw new RevSetException("Invalid revision: " + text);
            }
            return value;
        } catch (NumberFormatException e) {
            throw new RevSetException("Invalid revision: " + text);
        }
    }

    // the union of both sets; null when both are null
    @Nullable
    public static RevSet merge(@Nullable RevSet first, @Nullable RevSet second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        // Builds a new set so neither input changes; a null side returns the other argument
        // itself.
        TreeSet<Long> revisions = new TreeSet<>(first.revisions);
        revisions.addAll(second.revisions);
        return new RevSet(revisions);
    }

    // the union of this set and other
    @NotNull
    public RevSet union(@Nullable RevSet other) throws RevSetException {
        if (other == null) {
            throw new RevSetException("No revisions to combine with " + this);
        }
        return merge(this, other);
    }

    @Override
    public String toString() {
        List<String> ranges = new ArrayList<>();
        Long start = null;
        Long last = null;
        for (Long rev : revisions) {
            // A number one past the last extends the run; otherwise the finished run is emitted,
            // so 12, 15, 16, 17 gives "r12, r15-r17".
            if (last != null && rev == last + 1) {
                last = rev;
                continue;
            }
            if (start != null) {
                ranges.add(start.equals(last) ? "r" + start : "r" + start + "-r" + last);
            }
            start = rev;
            last = rev;
        }
        if (start != null) {
            ranges.add(start.equals(last) ? "r" + start : "r" + start + "-r" + last);
        }
        return String.join(", ", ranges);
    }
}
