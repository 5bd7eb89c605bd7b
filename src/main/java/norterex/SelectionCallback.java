package norterex;

// Told the repository the user picked as target (e.g. of a pull request), with the delegate the work reports to.
public interface SelectionCallback {
    void select(RepositoryHandle target, OperationDelegate callback);
}
