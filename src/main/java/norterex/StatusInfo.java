package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The status of a file found by a scan: its status code and what kind of change it has.
public final class StatusInfo {
    private final StatusCode code;
    private final boolean contentChanged;
    private final boolean fileModeChanged;
    private final boolean eolChanged;

    public StatusInfo(@NotNull StatusCode code, boolean contentChanged, boolean fileModeChanged, boolean eolChanged) {
        this.code = code;
        this.contentChanged = contentChanged;
        this.fileModeChanged = fileModeChanged;
        this.eolChanged = eolChanged;
    }

    // The file exists in the working tree.
    public static boolean isPresent(@Nullable StatusInfo status) {
        return status != null && status.code != StatusCode.MISSING && status.code != StatusCode.REMOVED;
    }

    // The file exists; with requireUnchanged it must also have no changes.
    public static boolean isPresentWithFlag(@Nullable StatusInfo status, boolean requireUnchanged) {
        return isPresent(status) && (!requireUnchanged || StatusCode.isUnchanged(status.code));
    }

    @NotNull
    public StatusCode getCode() {
        return code;
    }

    public boolean isContentChanged() {
        return contentChanged;
    }

    public boolean isFileModeChanged() {
        return fileModeChanged;
    }

    public boolean isEolChanged() {
        return eolChanged;
    }

    @Override
    public String toString() {
        return code + (contentChanged ? " content" : "") + (fileModeChanged ? " mode" : "") + (eolChanged ? " eol" : "");
    }
}
