package norterex;

// How eagerly a window refreshes its repositories: DEFAULT refreshes after the configured delay,
// IMMEDIATE as soon as a refresh is requested.
enum RefreshContext {
    DEFAULT(1000L),
    IMMEDIATE(0L);


    RefreshContext(long delayMillis) {
    }
}
