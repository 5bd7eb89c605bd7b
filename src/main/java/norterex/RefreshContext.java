package norterex;

// How eagerly a window refreshes its repositories: DEFAULT refreshes after the configured delay.
enum RefreshContext {
    DEFAULT
}
