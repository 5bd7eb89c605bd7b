/*
 * Supplies fixed English header texts for five columns: ID, author, date, committer and commit
 * date, each from its own static method.
 */
package norterex;

public final class ColumnTitles {
    public static String idTitle() {
        return "ID";
    }

    public static String authorTitle() {
        return "Author";
    }

    public static String dateTitle() {
        return "Date";
    }

    public static String committerTitle() {
        return "Committer";
    }

    public static String commitDateTitle() {
        return "Commit Date";
    }
}
