package norterex;

// Holds back a refresh until it may run: pending while requested, run once by runPending.
public interface RefreshGate {
    boolean isPending();

    void setPending(boolean pending);

    void runPending();
}
