/*
 * Runs a histogram diff over tokens of the two blocks, each side being its lines joined with
 * newlines, and maps each edit's character range back onto the lines it covers. Each edit gets a
 * pair of TokenSets, one per side. Every LineToken of that edit goes both into its line's list and
 * into its side's set, which links the two sides of one change. Token offsets are relative to the
 * start of their line.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.HistogramDiff;
import org.eclipse.jgit.diff.Sequence;
import org.eclipse.jgit.diff.SequenceComparator;
import org.jetbrains.annotations.Nullable;

// Finds the changed words (or characters) inside a block of differing lines, as paired tokens per line.
public final class BlockMatcher {
    // blocks with more text on a side are shown without in-line changes
    private static final int MAX_CHARS = 20000;

    /**
     * Tokens are equal when their substrings are equal, and they hash by that substring.
     */
    private static final SequenceComparator<Tokens> COMPARATOR = new SequenceComparator<>() {
        @Override
        public boolean equals(Tokens a, int ai, Tokens b, int bi) {
            return a.get(ai).equals(b.get(bi));
        }

        @Override
        public int hash(Tokens seq, int i) {
            return seq.get(i).hashCode();
        }
    };

    // null when the block is too large to match
    @Nullable
    public MatchedLines match(List<String> left, List<String> right, boolean words, CancelCheck cancelCheck) throws CancelledException2 {
        String textA = String.join("\n", left);
        String textB = String.join("\n", right);
        if (textA.length() > MAX_CHARS || textB.length() > MAX_CHARS) {
            return null;
        }
        Tokens a = new Tokens(textA, words);
        Tokens b = new Tokens(textB, words);
        cancelCheck.checkCancelled();
        List<Edit> edits = new HistogramDiff().diff(COMPARATOR, a, b);
        cancelCheck.checkCancelled();
        List[] lineTokensA = newLists(left.size());
        List[] lineTokensB = newLists(right.size());
        for (Edit edit : edits) {
            TokenSet[] pair = TokenSet.createPair();
            // Token indexes become offsets in the joined text. The end index is exclusive and may
            // equal size(), which the end sentinel in starts maps to the text length.
            addTokens(lineTokensA, left, a.offset(edit.getBeginA()), a.offset(edit.getEndA()), pair[0]);
            addTokens(lineTokensB, right, b.offset(edit.getBeginB()), b.offset(edit.getEndB()), pair[1]);
        }
        return new MatchedLines(lineTokensA, lineTokensB);
    }

    private static List[] newLists(int count) {
        List[] lists = new List[count];
        for (int i = 0; i < count; i++) {
            lists[i] = new ArrayList<LineToken>();
        }
        return lists;
    }

    // one token per line the text range from..to touches; an empty range gets one empty token
    private static void addTokens(List[] lineTokens, List<String> lines, int from, int to, TokenSet set) {
        int lineStart = 0;
        for (int i = 0; i < lines.size(); i++) {
            int lineEnd = lineStart + lines.get(i).length();
            boolean touches = from == to ? from >= lineStart && from <= lineEnd : from <= lineEnd && to > lineStart;
            if (touches) {
                LineToken token = new LineToken(Math.max(from, lineStart) - lineStart, Math.min(to, lineEnd) - lineStart, set);
                lineTokens[i].add(token);
                set.add(token);
            }
            // The +1 skips the newline that join put between lines.
            lineStart = lineEnd + 1;
        }
    }

    // a text cut into words, whitespace runs and single other characters (or into characters)
    private static final class Tokens extends Sequence {
        private final String text;
        private final List<Integer> starts = new ArrayList<>();

        Tokens(String text, boolean words) {
            this.text = text;
            // Steps by user-perceived character, so a surrogate pair or a letter with combining
            // marks stays one token.
            java.text.BreakIterator chars = java.text.BreakIterator.getCharacterInstance();
            chars.setText(text);
            int i = 0;
            while (i < text.length()) {
                starts.add(i);
                char c = text.charAt(i);
                i = chars.following(i);
                // In word mode a run of letters, digits and underscores is one token, and so is a
                // run of whitespace other than newlines. Anything else, newline included, is a
                // token by itself, so "ab  c\nd" gives ab, two spaces, c, newline and d.
                if (words && isWord(c)) {
                    while (i < text.length() && isWord(text.charAt(i))) {
                        i = chars.following(i);
                    }
                } else if (words && c != '\n' && Character.isWhitespace(c)) {
                    while (i < text.length() && text.charAt(i) != '\n' && Character.isWhitespace(text.charAt(i))) {
                        i++;
                    }
                }
            }
            // This end sentinel is why size() is one less than starts, and it lets get and offset
            // read the entry after the last token.
            starts.add(text.length());
        }

        private static boolean isWord(char c) {
            return Character.isLetterOrDigit(c) || c == '_';
        }

        @Override
        public int size() {
            return starts.size() - 1;
        }

        int offset(int token) {
            return starts.get(token);
        }

        String get(int token) {
            return text.substring(starts.get(token), starts.get(token + 1));
        }
    }
}
