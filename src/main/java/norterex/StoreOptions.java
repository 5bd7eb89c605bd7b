/*
 * Immutable holder of one reading flag. Both defaults() and getDefault() return the same shared
 * instance, which skips unknown types.
 */
package norterex;

// Options for reading stored objects.
public final class StoreOptions {

    private static final StoreOptions DEFAULT = new StoreOptions(true);

    /**
     * Set only in the constructor and read back through isSkipUnknownTypes.
     */
    private final boolean skipUnknownTypes;

    public StoreOptions(boolean skipUnknownTypes) {
        this.skipUnknownTypes = skipUnknownTypes;
    }

    public static StoreOptions defaults() {
        return DEFAULT;
    }

    public static StoreOptions getDefault() {
        return DEFAULT;
    }

    public boolean isSkipUnknownTypes() {
        return skipUnknownTypes;
    }
}
