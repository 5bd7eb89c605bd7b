package norterex;

// A ref, remote or ref category a log can be restricted to.
public interface RefKey {
    String getName();

    String getLocation();
}
