package norterex;

import org.jetbrains.annotations.NotNull;

// One part of a row's tooltip/description text (tracking state, push target, ...).
public interface RowPart {
    void appendTo(@NotNull RichText richText);
}
