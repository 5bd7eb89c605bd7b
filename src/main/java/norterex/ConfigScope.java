package norterex;

// Where a configuration value is stored.
public enum ConfigScope {
    LOCAL
}
