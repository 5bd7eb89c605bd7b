/*
 * Supplies the fixed English strings of the compare view's actions: menu labels, shorter toolbar
 * labels and tooltips for taking a block from either side and for moving between differences, plus
 * the layout and display item labels and the settings page title.
 */
package norterex;

// Labels of the compare (diff/merge) view actions.
public final class CompareTexts {
    // the title of the compare settings page
    public static String getTitle() {
        return "Compare";
    }

    public static String takeLeftLabel() {
        return "Take Left";
    }

    /**
     * The toolbar label matches the menu label here, while the difference navigation items shorten
     * theirs to one word.
     */
    public static String takeLeftToolbarLabel() {
        return "Take Left";
    }

    /**
     * Take Left copies toward the right side, Take Right toward the left.
     */
    public static String takeLeftTooltip() {
        return "Replace the right block by the left block.";
    }

    public static String takeRightLabel() {
        return "Take Right";
    }

    public static String takeRightToolbarLabel() {
        return "Take Right";
    }

    public static String takeRightTooltip() {
        return "Replace the left block by the right block.";
    }

    public static String layoutLeftBesideRightLabel() {
        return "Left Beside Right";
    }

    public static String layoutLeftOverRightLabel() {
        return "Left Over Right";
    }

    public static String showCurrentLineLabel() {
        return "Show Current Line";
    }

    public static String synchronizeScrollingLabel() {
        return "Synchronize Scrolling";
    }

    public static String previousDiffLabel() {
        return "Previous Difference";
    }

    public static String previousDiffToolbarLabel() {
        return "Previous";
    }

    public static String previousDiffTooltip() {
        return "Go to the previous difference.";
    }

    public static String nextDiffLabel() {
        return "Next Difference";
    }

    public static String nextDiffToolbarLabel() {
        return "Next";
    }

    public static String nextDiffTooltip() {
        return "Go to the next difference.";
    }
}
