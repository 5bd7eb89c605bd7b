package norterex;

// The result of looking up a connection or ref: the found object and what it was found with
// (e.g. the kind of a ref and the branch configuration it was classified by).
public class RefResult extends Pair<Object, Object> {
    public RefResult(Object first, Object second) {
        super(first, second);
    }

    // for a classified ref: its kind
    public RefKind getKind() {
        return (RefKind) getFirst();
    }

    // for a classified ref: the branch configuration it was classified with
    public BranchConfig getConfig() {
        return (BranchConfig) getSecond();
    }
}
