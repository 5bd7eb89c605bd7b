package norterex;

// Called when the user picked a host for a hosting provider.
public interface HostSelectionCallback {

    void onHostSelected(HostRecord host, HostEntry provider);
}
