package norterex;

// The text of a tool tip, filled by its provider and shown by a RichToolTip.
public final class ToolTipContent extends RichText {
}
