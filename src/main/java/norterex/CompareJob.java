package norterex;

// A background action that fetches the sides of a file compare and opens the compare.
public interface CompareJob extends ActionHandler {
    NamedLogger LOG = LoggerFactory.getLogger("norterex.compare");
}
