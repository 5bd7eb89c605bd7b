package norterex;

// A ref, remote or ref category a log can be restricted to.
public interface RefKey {
    String getName();

    String getLocation();

    // what identifies the ref between two reads of the refs (its location)
    default Object getKey() {
        return getLocation();
    }
}
