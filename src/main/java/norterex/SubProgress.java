/*
 * Maps the progress of a sub-task onto the slice [from, to] out of max of a parent listener. The
 * factory methods check the bounds before building the listener, and the AndStart variants also
 * report zero progress at once. Each update is rescaled and forwarded. A result that overflows or
 * exceeds the parent's maximum is logged and dropped.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class SubProgress implements ProgressListener {
    private static final NamedLogger LOG = LoggerFactory.getLogger("progress.range");
    /**
     * This is read once at class initialisation, so changing the setting later does not switch
     * debug logging.
     */
    public static final boolean DEBUG_PROGRESS = Settings.getBoolean("q.debugProgress", false);
    private final long from;
    private final long to;
    private final long max;
    private final ProgressListener parent;

    /**
     * The slice for one step out of max. For example, index 2 of 5 covers [2, 3] out of 5.
     */
    public static ProgressListener range(@NotNull ProgressListener parent, long index, long max) {
        Assertions.check(index >= 0L);
        Assertions.check(index < max);
        return scaledRange(parent, index, index + 1L, max);
    }

    public static ProgressListener rangeAndStart(@NotNull ProgressListener parent, long index, long max) {
        Assertions.check(index >= 0L);
        Assertions.check(index < max);
        ProgressListener range = range(parent, index, max);
        range.update(0L, 1L);
        return range;
    }

    /**
     * to is not checked against max, so a slice can reach past the parent's end; such updates are
     * then dropped in update.
     */
    public static ProgressListener scaledRange(@NotNull ProgressListener parent, long from, long to, long max) {
        Assertions.check(from >= 0L);
        Assertions.check(to >= 0L);
        Assertions.check(max > 0L);
        Assertions.check(from <= to);
        return new SubProgress(parent, from, to, max);
    }

    public static ProgressListener scaledRangeAndStart(@NotNull ProgressListener parent, long from, long to, long max) {
        Assertions.check(from >= 0L);
        Assertions.check(to >= 0L);
        Assertions.check(max > 0L);
        Assertions.check(from <= to);
        ProgressListener range = new SubProgress(parent, from, to, max);
        range.update(0L, 1L);
        return range;
    }

    private SubProgress(@NotNull ProgressListener parent, long from, long to, long max) {
        super();
        this.parent = parent;
        this.from = from;
        this.to = to;
        this.max = max;
    }

    @Override
    public void setText(String text) {
        this.parent.setText(text);
    }

    @Override
    public void update(long value, long maxValue) {
        Assertions.check(value >= 0L);
        Assertions.check(maxValue >= 0L);
        Assertions.check(value <= maxValue);
        if (DEBUG_PROGRESS) {
            LOG.debug("[from, to]/max: [" + this.from + ", " + this.to + "]/" + this.max + "; value/maxValue: " + value + "/" + maxValue + " - " + DebugFlags.identityString(this) + ", parent: " + DebugFlags.identityString(this.parent));
        }

        // The parent receives from*maxValue + value*(to-from) against maxValue*max. For example,
        // the slice [2, 3]/5 at 1/2 gives 5/10, which is half-way through the third fifth.
        long lhs = this.from * maxValue + value * (this.to - this.from);
        long rhs = maxValue * this.max;
        // All inputs are checked as non-negative, so a negative product can only come from long
        // overflow. Such results, and any that exceed the parent's maximum, are logged as warnings
        // and not forwarded.
        if (lhs >= 0L && rhs >= 0L && lhs <= rhs) {
            try {
                this.parent.update(lhs, rhs);
            } catch (ApiException e) {
                // The parent's failure is wrapped with this slice and the incoming values, to show
                // which nesting level received the bad numbers.
                throw new ApiException("[from=" + this.from + ", to=" + this.to + ", max=" + this.max + "] - (value=" + value + ", maxValue=" + maxValue + ")", e);
            }
        } else {
            LOG.warn("ignored [from, to]/max: [" + this.from + ", " + this.to + "]/" + this.max + "; value/maxValue: " + value + "/" + maxValue);
        }
    }
}
