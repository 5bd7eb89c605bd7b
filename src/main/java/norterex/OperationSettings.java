package norterex;

// The settings a hosting operation runs with; after it changed something on the server, operationFinished lets them refresh.
public interface OperationSettings extends PullRequestOptions {
}
