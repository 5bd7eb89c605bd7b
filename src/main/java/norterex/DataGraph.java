package norterex;

import org.jetbrains.annotations.Nullable;

// The stored log settings of a repository: which refs its log shows.
public class DataGraph {
    @Nullable
    private String baseRefs;
    @Nullable
    private String defaultRefs;

    // the roots spec the user chose for the log (null: not chosen yet)
    @Nullable
    public synchronized String getBaseRefs() {
        return baseRefs;
    }

    // the roots spec used when the user has not chosen one
    @Nullable
    public synchronized String getDefaultRefs() {
        return defaultRefs;
    }

    // stores the chosen roots spec and the default one together
    public synchronized void setRefs(@Nullable String baseRefs, @Nullable String defaultRefs) {
        this.baseRefs = baseRefs;
        this.defaultRefs = defaultRefs;
    }
}
