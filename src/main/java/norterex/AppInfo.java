package norterex;

// The application title of message boxes and the labels of the ignore dialog's options.
final class AppInfo {
    static String getTitle() {
        return ProductInfo.getName();
    }

    static String getFileLabel() {
        return "Ignore by file name";
    }

    static String getPatternLabel() {
        return "Ignore by pattern:";
    }
}
