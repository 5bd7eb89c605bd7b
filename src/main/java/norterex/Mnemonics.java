package norterex;

import org.jetbrains.annotations.Nullable;

// Mnemonic handling for SWT labels: '&' marks the mnemonic character.
public final class Mnemonics {
    // escapes '&' so that the text is shown literally
    public static String escape(@Nullable String text) {
        return text == null ? "" : text.replace("&", "&&");
    }
}
