package norterex;

import org.jetbrains.annotations.NotNull;

// Texts shared by the messages of several operations; the operation-specific message classes extend it.
public class CommonMessages {

    // the title of message dialogs that belong to no particular window: the application's name
    @NotNull
    public static String getAppTitle() {
        return ProductInfo.getName();
    }
}
