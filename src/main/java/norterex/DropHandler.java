package norterex;

// Told when an operation on a log window's repository finished (e.g. a review sync), so that what the
// window shows of it is read again.
public interface DropHandler extends PullRequestOptions {
}
