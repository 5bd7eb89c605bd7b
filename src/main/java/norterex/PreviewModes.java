package norterex;

import org.jetbrains.annotations.NotNull;

// Which two file states the preview (diff) view compares.
public enum PreviewModes {
    HEAD_VS_INDEX("HEAD vs. Index"),
    INDEX_VS_WORKING_TREE("Index vs. Working Tree");

    private final String label;

    PreviewModes(@NotNull String label) {
        this.label = label;
    }

    @NotNull
    public String getLabel() {
        return label;
    }
}
