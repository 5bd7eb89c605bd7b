package norterex;

// A source of items (e.g. the comments of a hosting provider) as told to its listeners when items were added.
public interface AddEvent {
}
