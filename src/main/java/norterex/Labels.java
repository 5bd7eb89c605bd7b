package norterex;

import org.jetbrains.annotations.Nullable;

// Texts of the setup wizard.
public final class Labels {
    public static String defaultHelp() {
        return "If you have questions, please contact " + ProductInfo.getContactAddress() + ".";
    }

    // the label with its first character as mnemonic
    public static String withMnemonic(String text) {
        return "&" + text;
    }

    // the text as the label of a button: '&' would start a mnemonic, so it is doubled
    public static String format(String text) {
        return MenuLabels.translate(text);
    }

    // the label of a change in a list: repository, kind of modification and optional details, e.g. "repo: Modified (a..b)"
    public static String format(String repository, String modification, @Nullable String details) {
        return repository + ": " + modification + (details != null ? " (" + details + ")" : "");
    }

    // the option of the Add Submodule wizard to register the submodule with the remote's alternate URL and settings
    public static String checkboxLabel() {
        return "Register with the alternate URL of the remote";
    }

    // title of the license page, for the given product name or this product
    public static String forTitle(@Nullable String productName) {
        return "How do you want to use " + (productName != null ? productName : ProductInfo.getName()) + "?";
    }
}
