package norterex;

import java.util.Set;

// Supplies the host names that are configured already.
public interface HostNameSource {

    Set getHostNames();
}
