/*
 * Fixed English strings for the Bisect menu and its dialogs; only the Start label gets an
 * ellipsis, through LabelUtil.withEllipsis.
 */
package norterex;

// Labels of the Bisect submenu.
public final class BisectTexts {
    public static String getTitle() {
        return "Bisect";
    }

    public static String getStartLabel() {
        return LabelUtil.withEllipsis("Start");
    }

    public static String getGoodLabel() {
        return "Mark as Good";
    }

    public static String getBadLabel() {
        return "Mark as Bad";
    }

    public static String getExitLabel() {
        return "Exit Bisect";
    }
}
