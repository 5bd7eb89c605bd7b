/*
 * Supplies fixed English menu labels for the compare views' whitespace and case options, each from
 * its own static method.
 */
package norterex;

// Labels of the ignore-whitespace options of the compare views.
public final class WhitespaceTexts {
    public static String ignoreNoneLabel() {
        return "Don't Ignore Whitespace";
    }

    public static String ignoreLeadingTrailingLabel() {
        return "Ignore Leading and Trailing Whitespace";
    }

    public static String ignoreAllLabel() {
        return "Ignore All Whitespace";
    }

    public static String ignoreCaseLabel() {
        return "Ignore Case Changes";
    }
}
