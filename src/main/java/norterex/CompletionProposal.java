package norterex;

import org.jetbrains.annotations.NotNull;

// A proposal of a completion popup: the text that replaces the typed text when it is chosen.
public final class CompletionProposal {
    @NotNull
    public final String replacement;

    public CompletionProposal(@NotNull String replacement) {
        this.replacement = replacement;
    }

    @Override
    public String toString() {
        return replacement;
    }
}
