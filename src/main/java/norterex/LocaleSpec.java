package norterex;

// Marker for what decides the locale (and output handling) of an external process.
public interface LocaleSpec {
}
