package norterex;

import org.jetbrains.annotations.NotNull;

// A matcher that asks another matcher; subclasses adjust the text or the answer.
public abstract class DelegatingMatcher implements Matcher {
    private final Matcher delegate;

    protected DelegatingMatcher(@NotNull Matcher delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean doesMatch(@NotNull String text) {
        return delegate.doesMatch(text);
    }
}
