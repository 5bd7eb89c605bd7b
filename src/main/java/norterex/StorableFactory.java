package norterex;

// Creates an empty instance of a registered storable type.
@FunctionalInterface
public interface StorableFactory {

    Storable create();
}
