package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// One side of a change inside a block: its line tokens in order, paired with the other side's (counterpart).
public final class TokenSet {
    private final List<LineToken> tokens = new ArrayList<>();
    private TokenSet counterpart;

    // the two sides of one change, each the other's counterpart
    public static TokenSet[] createPair() {
        TokenSet left = new TokenSet();
        TokenSet right = new TokenSet();
        left.counterpart = right;
        right.counterpart = left;
        return new TokenSet[]{left, right};
    }

    public void add(LineToken token) {
        tokens.add(token);
    }

    public LineToken getFirstToken() {
        return tokens.isEmpty() ? null : tokens.get(0);
    }

    public TokenSet getCounterpart() {
        return counterpart;
    }

    // drops the tokens of the set that are not among remaining (those of lines cut off the block)
    public static void remove(TokenSet set, Set<LineToken> remaining) {
        set.tokens.retainAll(remaining);
    }
}
