package norterex;

import java.text.DateFormat;

// Date formats for messages shown to the user (used on the UI thread).
public final class DateFormats {
    public static final DateFormat DATE = DateFormat.getDateInstance(DateFormat.MEDIUM);
}
