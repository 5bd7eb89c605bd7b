package norterex;

import org.jetbrains.annotations.NotNull;

// Texts shared by the application's windows and message boxes.
public final class Windows {
    // the title of message boxes: the product name
    @NotNull
    public static String getTitle() {
        return ProductInfo.getName();
    }
}
