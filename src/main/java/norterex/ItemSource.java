package norterex;

// The item (view, tab) a group of message subscriptions belongs to.
public interface ItemSource {
}
