package norterex;

// A filter of the commits a log shows.
public interface LogFilter {
}
