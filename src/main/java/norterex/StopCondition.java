package norterex;

// A condition a long-running scan checks between its steps: once it is enabled (e.g. the user cancelled), the scan stops.
public interface StopCondition {
    boolean isEnabled();
}
