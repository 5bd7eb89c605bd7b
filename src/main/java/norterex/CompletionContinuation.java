package norterex;

// The default handling of a chosen completion proposal (putting its text into the field), run when a processor proceeds.
public interface CompletionContinuation {
    void proceed();
}
