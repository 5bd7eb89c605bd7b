package norterex;

import org.jetbrains.annotations.NotNull;

// Writes a ref entry (e.g. a pull request) as one line of a list and, for the selected entry, its details.
public interface RefEntryWriter {
    void writeEntry(@NotNull RefContext refContext, @NotNull RichText text, @NotNull RowCollector rowCollector);

    void writeEntryDetails(@NotNull RefContext refContext, @NotNull RichText text, @NotNull RowCollector rowCollector);
}
