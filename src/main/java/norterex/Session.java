package norterex;

// The open session of the repository a log window shows; the same as the session of a SessionProvider.
public interface Session extends SessionProvider.Session {
}
