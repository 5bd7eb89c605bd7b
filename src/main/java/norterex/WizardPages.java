package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The navigation history of a wizard: the indices of the pages shown, the current one last.
public final class WizardPages {
    private final List<Integer> pages = new ArrayList<>();

    @NotNull
    public List<Integer> getPages() {
        return pages;
    }

    // Index of the page a wizard starts with.
    @NotNull
    public static Integer defaultPage() {
        return 0;
    }

    // Title of the first page of the setup for the given product (the running one when null).
    @NotNull
    public static String create(@Nullable String productName) {
        return "Welcome to " + (productName != null ? productName : ProductInfo.getName());
    }
}
