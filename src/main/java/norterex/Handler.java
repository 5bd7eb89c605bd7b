package norterex;

// A Callback registered in a message scope on behalf of a subscriber.
public interface Handler extends Callback {
}
