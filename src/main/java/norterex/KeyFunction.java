package norterex;

// Computes the key under which a value is stored in a map.
interface KeyFunction<T, K> {
    K apply(T value);
}
