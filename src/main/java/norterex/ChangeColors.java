package norterex;

import org.jetbrains.annotations.NotNull;

// The colors modified, added and removed files are shown with.
public interface ChangeColors {
    @NotNull
    ColorBlend getModifiedColor();

    @NotNull
    ColorBlend getAddedColor();

    @NotNull
    ColorBlend getRemovedColor();
}
