package norterex;

// A refresher of one hosting provider's data, as the providers create it.
public interface Refreshable extends ProcessingTask {
}
