package norterex;

// Told when a state store has loaded new states (the source is the store).
public interface StoreOwner {
    void fire(Object source);
}
