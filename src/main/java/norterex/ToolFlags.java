package norterex;

// The inputs of a compare (diff) tool a compare may use: the primary and the secondary revision.
public final class ToolFlags {
    public static final ToolFlag PRIMARY = ToolOption.PRIMARY_INPUT;
    public static final ToolFlag SECONDARY = ToolOption.SECONDARY_INPUT;
}
