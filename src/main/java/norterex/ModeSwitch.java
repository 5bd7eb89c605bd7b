package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Turns a theme's skinning of controls on or off while a window builds its views (the theme stays attached).
public final class ModeSwitch {
    @Nullable
    private final BaseTheme theme;

    private ModeSwitch(@Nullable BaseTheme theme) {
        this.theme = theme;
    }

    @NotNull
    public static ModeSwitch of(@Nullable BaseTheme theme) {
        return new ModeSwitch(theme);
    }

    public void setActive(boolean active) {
        if (theme == null) {
            return;
        }
        if (!active) {
            theme.disable();
        } else if (theme.display != null) {
            theme.attach(theme.display);
        }
    }
}
