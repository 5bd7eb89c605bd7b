package norterex;

// Defaults of boolean system properties ("norterex.*") that are on unless turned off.
public final class DefaultValue {
    public static final boolean DEFAULT = true;
}
