package norterex;

// Outcome of an executed Git command.
public enum ResultCode {
    success,
    failure_authentication,
    failure_other
}
