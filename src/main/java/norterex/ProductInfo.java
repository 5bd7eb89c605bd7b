package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Product name, addresses and the user's registration e-mail; set once at start-up.
public final class ProductInfo {

    private static String name = "NorteRex";
    private static String productName = "NorteRex";
    private static String supportAddress;
    private static String contactAddress;
    private static String windowsVendor;
    private static String macVendor;
    @Nullable
    private static String userEmail;

    public static void init(@NotNull String aName, @NotNull String aProductName, @NotNull String aSupportAddress,
                            @NotNull String aContactAddress, @NotNull String aWindowsVendor, @NotNull String aMacVendor) {
        name = aName;
        productName = aProductName;
        supportAddress = aSupportAddress;
        contactAddress = aContactAddress;
        windowsVendor = aWindowsVendor;
        macVendor = aMacVendor;
    }

    @NotNull
    public static String getName() {
        return name;
    }

    @NotNull
    public static String getProductName() {
        return productName;
    }

    // the product's id in update paths: its name in lower case
    @NotNull
    public static String getProductId() {
        return productName.toLowerCase(java.util.Locale.ROOT);
    }

    // the key of the product's update cache
    @NotNull
    public static String getCacheKey() {
        return getProductId();
    }

    // the build variant of this platform (e.g. "linux-amd64"), a sub-directory of the update cache
    @NotNull
    public static String getCacheVariant() {
        return (System.getProperty("os.name") + "-" + System.getProperty("os.arch")).toLowerCase(java.util.Locale.ROOT).replace(' ', '_');
    }

    public static String getSupportAddress() {
        return supportAddress;
    }

    public static String getContactAddress() {
        return contactAddress;
    }

    // The e-mail address the user is registered with (from the Git or Mercurial configuration).
    @Nullable
    public static String getRegistration() {
        return userEmail;
    }

    public static void setUserEmail(@Nullable String email) {
        userEmail = email;
    }

    // The directory holding the settings of all versions, e.g. ~/.norterex on Linux.
    @NotNull
    public static String getSettingsPath() {
        final String home = Settings.userHome;
        if (OsUtil.isWindows()) {
            final String appData = System.getenv("APPDATA");
            final String base = appData != null ? appData : home + File.separator + "AppData" + File.separator + "Roaming";
            return base + File.separator + (windowsVendor != null ? windowsVendor + File.separator : "") + productName;
        }
        if (OsUtil.isMac()) {
            return home + "/Library/Preferences/" + (macVendor != null ? macVendor + "/" : "") + productName;
        }
        return home + "/." + productName.toLowerCase();
    }
}
