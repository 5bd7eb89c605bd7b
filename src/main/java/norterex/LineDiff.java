package norterex;

// The settings of an origin search that extended the selected line to its block (View|Extend Lines to Blocks).
public final class LineDiff implements DiffSettings {
}
