package norterex;

// Told about the intermediate results of a graph that is still being built; asked whether to build on.
public interface PartialResultListener {
}
