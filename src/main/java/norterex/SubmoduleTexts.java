/*
 * Labels for the Submodules submenu entries. Each one passes its word through
 * LabelUtil.withEllipsis.
 */
package norterex;

// Labels of the Submodules submenu.
public final class SubmoduleTexts {
    public static String getInitLabel() {
        return LabelUtil.withEllipsis("Initialize");
    }

    public static String getSyncLabel() {
        return LabelUtil.withEllipsis("Synchronize");
    }

    public static String getResetLabel() {
        return LabelUtil.withEllipsis("Reset");
    }

    /**
     * The register entry is shown as "Add".
     */
    public static String getRegisterLabel() {
        return LabelUtil.withEllipsis("Add");
    }

    public static String getDeinitLabel() {
        return LabelUtil.withEllipsis("Deinitialize");
    }

    /**
     * The unregister entry is shown as "Remove".
     */
    public static String getUnregisterLabel() {
        return LabelUtil.withEllipsis("Remove");
    }
}
