package norterex;

// An exception that adds a line of build information to the error report sent for it.
public interface ErrorReportDetails {
    String getBuildMessage();
}
