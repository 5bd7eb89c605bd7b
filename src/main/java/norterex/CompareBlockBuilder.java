/*
 * Refines the change blocks between the left and right sides of a DiffInput and reports them to
 * the SourceA given at construction. run calls execute. execute records both side versions and
 * snapshots both sides' lines into a BlockHolder. It then takes blocks either from a fresh
 * BlockBuilder pass or from the input. buildBlocks matches the lines inside each block and can cut
 * whole-line matched prefixes and suffixes off into separate blocks via splitBlock; the blocks and
 * line changes go to onBlocksBuilt. Cancellation is polled through a CancelCheck that throws
 * CancelledException2, which run swallows.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompareBlockBuilder implements Stateful {
  private final SourceA firstSource;
  private final DiffInput input;
  private final DiffOptions options;
  private final BlockMatcher matcher;
  /**
   * When true, execute builds blocks anew with BlockBuilder; when false, it copies the input's own
   * blocks.
   */
  private final boolean useSavedBlocks;
  private final LineOptions settings;

  /**
   * Side versions seen when execute started; isUpToDate compares against them so a stale snapshot
   * is abandoned.
   */
  private long lastVersionA;
  private long lastVersionB;

  /**
   * Builds one output block list plus one BlockChange per block whose matching is non-empty.
   * Ranges are inclusive on both sides. Blocks with an empty side, blocks in protectedBlocks and
   * blocks the matcher returns null for are copied through untouched. Cancellation is checked
   * after each block and is also handed to the matcher.
   */
  public static BlockResult buildBlocks(SequenceSource source, List<DiffRange> blocks, Set<DiffRange> protectedBlocks, BlockMatcher matcher,
                                        LineOptions lineOptions, CancelCheck cancelCheck) throws CancelledException2 {
    List<BlockChange> changes = new ArrayList<>();
    List<DiffRange> finalBlocks = new ArrayList<>();
    for (DiffRange block : blocks) {
      if (!isValidRange(block) || protectedBlocks.contains(block)) {
        finalBlocks.add(block);
        continue;
      }
      List<String> linesA = new ArrayList<>();
      List<String> linesB = new ArrayList<>();
      for (int lineA = block.getLeftStart(); lineA <= block.getLeftEnd(); lineA++) {
        linesA.add(source.getLeftLine(lineA));
      }
      for (int lineB = block.getRightStart(); lineB <= block.getRightEnd(); lineB++) {
        linesB.add(source.getRightLine(lineB));
      }
      MatchedLines matchedLines = matcher.match(linesA, linesB, true, cancelCheck);
      if (matchedLines != null) {
        CommentsResult commentsResult;
        if (lineOptions.isSplitBlocks()) {
          commentsResult = splitBlock(block, matchedLines, linesA, linesB);
        } else {
          // Without splitting, the whole block stays one block and anchors its own change.
          commentsResult = new CommentsResult(matchedLines, block, Collections.singletonList(block));
        }
        // splitBlock may have trimmed the matching, so the change uses the returned lines and is
        // anchored at the start of the middle block rather than the original one.
        matchedLines = (MatchedLines) commentsResult.getFirst();
        if (!MatchedLines.isEmpty(matchedLines)) {
          DiffRange realBlock = (DiffRange) commentsResult.getSecond();
          changes.add(new BlockChange(realBlock.getLeftStart(), realBlock.getRightStart(), matchedLines));
        }
        finalBlocks.addAll((Collection) commentsResult.getThird());
      } else {
        finalBlocks.add(block);
      }
      cancelCheck.checkCancelled();
    }
    return new BlockResult(finalBlocks, new BlockChanges(changes));
  }

  /**
   * Ranges are inclusive, so an end one below its start marks an empty side: left 5..4 with right
   * 7..9 has no left lines and is not valid here.
   */
  public static boolean isValidRange(DiffRange block) {
    return block.getLeftEnd() - block.getLeftStart() >= 0 &&
           block.getRightEnd() - block.getRightStart() >= 0;
  }

  public CompareBlockBuilder(@NotNull SourceA sourceA, @NotNull DiffInput input, @NotNull DiffOptions options, @NotNull BlockMatcher matcher, boolean useSavedBlocks,
      LineOptions lineOptions) {
    this.firstSource = sourceA;
    this.input = input;
    this.options = options;
    this.matcher = matcher;
    this.useSavedBlocks = useSavedBlocks;
    this.settings = lineOptions;
  }

  @Override
  public final String getName() {
    return "Compare-Block-Builder";
  }

  @Override
  public final void run(@NotNull CancellationToken token) {
    try {
      execute(token);
    } catch (CancelledException2 e) {
      // ignore
    }
  }

  /**
   * True only while both sides still have the versions recorded at the start of execute.
   */
  final boolean isUpToDate() {
    long versionA = input.getLeft().getVersion();
    long versionB = input.getRight().getVersion();
    return versionA == this.lastVersionA && versionB == this.lastVersionB;
  }

  /**
   * Hook for obtaining the BlockHolder; the default resolves the document through Resolver and
   * casts the result.
   */
  protected BlockHolder createHolder(@NotNull Document document, @Nullable Disposable disposable) {
    return (BlockHolder) Resolver.resolve(document, disposable);
  }

  private void execute(@NotNull CancellationToken token) throws CancelledException2 {
    // Versions are recorded before the snapshot, so an edit made before the lines are read makes
    // the callback below return null.
    this.lastVersionA = input.getLeft().getVersion();
    this.lastVersionB = input.getRight().getVersion();

    BlockHolder blockHolder = createHolder(() -> {
      if (!CompareBlockBuilder.this.isUpToDate()) {
        return null;
      }
      if (CompareBlockBuilder.this.input.isClosed()) {
        return null;
      }
      DiffSide sourceA = CompareBlockBuilder.this.input.getLeft();
      DiffSide sourceB = CompareBlockBuilder.this.input.getRight();
      String[] linesA = sourceA.getLines();
      String[] linesB = sourceB.getLines();
      return new BlockHolder(linesA, linesB);
    }, null);
    // A stale or closed input yields no holder, and nothing is reported.
    if (blockHolder == null) {
      return;
    }
    final CancellationToken cancelCheck = token;
    // Adapts the token into the CancelCheck shape used by BlockBuilder, buildBlocks and the
    // matcher.
    CancelCheck aCancelCheck = () -> {
      if (cancelCheck.isCancelled()) {
        throw new CancelledException2();
      }
    };

    List<DiffRange> blocks;
    if (this.useSavedBlocks) {
      blocks = new BlockBuilder(blockHolder, this.options, aCancelCheck, this.settings.isStrict()).build();
    } else {
      blocks = new ArrayList<>(this.input.getBlocks());
    }
    // An empty protected set sends every valid block to the matcher.
    BlockResult result = buildBlocks(
        blockHolder,
        blocks,
        new HashSet<>(),
        this.matcher,
        this.settings,
        aCancelCheck);
    this.firstSource.onBlocksBuilt((List) result.getFirst(), null, (BlockChanges) result.getSecond(), this);
  }

  /**
   * Cuts off leading whole lines of one side that match a zero-width token at the start of the
   * other side. Trailing lines matched by a zero-width token at the other side's end are cut off
   * the same way. Each becomes its own block with an empty range on the other side. Returns the
   * trimmed matching, the middle block, and the prefix, middle and suffix blocks in order.
   */
  private static CommentsResult splitBlock(DiffRange block, MatchedLines matchedLines, List<String> linesA, List<String> linesB) {
    List[] matchingA = matchedLines.getLeft();
    Assertions.assertTrue(matchingA.length == block.getLeftEnd() - block.getLeftStart() + 1);
    List[] matchingB = matchedLines.getRight();
    Assertions.assertTrue(matchingB.length == block.getRightEnd() - block.getRightStart() + 1);
    LineToken firstTokenA = findPrefixMatch(matchingA, linesA);
    LineToken firstTokenB = findPrefixMatch(matchingB, linesB);
    // A side's prefix counts leading lines that each hold one whole-line token paired with the
    // other side's zero-width start token.
    int prefixLineCountA = countPrefix(matchingA, linesA, firstTokenB);
    int prefixLineCountB = countPrefix(matchingB, linesB, firstTokenA);
    Assertions.assertTrue(prefixLineCountA == 0 || prefixLineCountB == 0);

    DiffRange remainingBlock = block;
    DiffRange prefixBlock = null;
    // Example: block left 10..14, right 20..22 with prefixLineCountA 2 gives prefix left 10..11
    // with empty right 20..19, and middle left 12..14, right 20..22; the start token leaves B's
    // first line and A's first two lines leave the matching.
    if (prefixLineCountA > 0) {
      prefixBlock = new DiffRange(
          remainingBlock.getLeftStart(),
          remainingBlock.getLeftStart() + prefixLineCountA - 1,
          remainingBlock.getRightStart(),
          remainingBlock.getRightStart() - 1);
      remainingBlock = new DiffRange(
          remainingBlock.getLeftStart() + prefixLineCountA,
          remainingBlock.getLeftEnd(),
          remainingBlock.getRightStart(),
          remainingBlock.getRightEnd());
      boolean removed = matchingB[0].remove(firstTokenB);
      Assertions.assertTrue(removed);
      matchingA = trimLists(matchingA, prefixLineCountA, matchingA.length);
      linesA = linesA.subList(prefixLineCountA, linesA.size());
    } else if (prefixLineCountB > 0) {
      prefixBlock = new DiffRange(
          remainingBlock.getLeftStart(),
          remainingBlock.getLeftStart() - 1,
          remainingBlock.getRightStart(),
          remainingBlock.getRightStart() + prefixLineCountB - 1);
      remainingBlock = new DiffRange(
          remainingBlock.getLeftStart(),
          remainingBlock.getLeftEnd(),
          remainingBlock.getRightStart() + prefixLineCountB,
          remainingBlock.getRightEnd());
      boolean removed = matchingA[0].remove(firstTokenA);
      Assertions.assertTrue(removed);
      matchingB = trimLists(matchingB, prefixLineCountB, matchingB.length);
      linesB = linesB.subList(prefixLineCountB, linesB.size());
    }

    LineToken lastTokenA = findSuffixMatch(matchingA, linesA);
    LineToken lastTokenB = findSuffixMatch(matchingB, linesB);
    // Suffix counts are indexes into the already trimmed arrays; a value below length - 1 means
    // the lines after that index form a suffix.
    int suffixLineCountA = countSuffix(matchingA, linesA, lastTokenB);
    int suffixLineCountB = countSuffix(matchingB, linesB, lastTokenA);
    Assertions.assertTrue(suffixLineCountA == matchingA.length - 1 || suffixLineCountB == matchingB.length - 1);

    DiffRange suffixBlock = null;
    // Example: middle left 12..14, right 20..22 with suffixLineCountA 0 gives suffix left 13..14
    // with empty right 23..22, and the middle shrinks to left 12..12.
    if (suffixLineCountA < matchingA.length - 1) {
      suffixBlock = new DiffRange(
          remainingBlock.getLeftStart() + suffixLineCountA + 1,
          remainingBlock.getLeftEnd(),
          remainingBlock.getRightEnd() + 1,
          remainingBlock.getRightEnd());
      remainingBlock = new DiffRange(
          remainingBlock.getLeftStart(),
          remainingBlock.getLeftStart() + suffixLineCountA,
          remainingBlock.getRightStart(),
          remainingBlock.getRightEnd());
      boolean removed = matchingB[matchingB.length - 1].remove(lastTokenB);
      Assertions.assertTrue(removed);
      matchingA = trimLists(matchingA, 0, suffixLineCountA + 1);
    } else if (suffixLineCountB < matchingB.length - 1) {
      suffixBlock = new DiffRange(
          remainingBlock.getLeftEnd() + 1,
          remainingBlock.getLeftEnd(),
          remainingBlock.getRightStart() + suffixLineCountB + 1,
          remainingBlock.getRightEnd());
      remainingBlock = new DiffRange(
          remainingBlock.getLeftStart(),
          remainingBlock.getLeftEnd(),
          remainingBlock.getRightStart(),
          remainingBlock.getRightStart() + suffixLineCountB);
      boolean removed = matchingA[matchingA.length - 1].remove(lastTokenA);
      Assertions.assertTrue(removed);
      matchingB = trimLists(matchingB, 0, suffixLineCountB + 1);
    }

    List<DiffRange> remainingBlocks = new ArrayList<>();
    if (prefixBlock != null) {
      remainingBlocks.add(prefixBlock);
    }
    remainingBlocks.add(remainingBlock);
    if (suffixBlock != null) {
      remainingBlocks.add(suffixBlock);
    }
    return new CommentsResult(new MatchedLines(matchingA, matchingB), remainingBlock, remainingBlocks);
  }

  /**
   * Copies the token lists in [from, to) and gathers every kept token into one set. Only lines at
   * a cut edge go to TokenSet.remove with that set. That is the new first line when lines were
   * dropped in front, and the new last line when lines were dropped at the end.
   */
  private static @NotNull List[] trimLists(List[] lists, int from, int to) {
    List[] trimmedLists = Arrays.copyOfRange(lists, from, to);
    Set<LineToken> removed = new HashSet<>();
    List[] arr$ = trimmedLists;
    int len$ = arr$.length;
    for (int i$ = 0; i$ < len$; i$++) {
      List list = arr$[i$];
      removed.addAll(list);
    }
    if (from > 0) {
      for (Object tokenA : trimmedLists[0]) {
        TokenSet.remove(((LineToken) tokenA).getMatch(), removed);
      }
    }
    if (to < lists.length) {
      for (Object tokenA : trimmedLists[trimmedLists.length - 1]) {
        TokenSet.remove(((LineToken) tokenA).getMatch(), removed);
      }
    }
    return trimmedLists;
  }

  /**
   * Returns the first token of the first line when it is zero-width at column 0, otherwise null,
   * including when that line has no tokens.
   */
  private static @Nullable LineToken findPrefixMatch(List[] matching, List<String> lines) {
    Assertions.assertTrue(matching.length == lines.size());
    List lineTokens = matching[0];
    if (lineTokens.isEmpty()) {
      return null;
    }
    LineToken firstLineToken = (LineToken) lineTokens.get(0);
    if (firstLineToken.getStart() == firstLineToken.getEnd() &&
        firstLineToken.getStart() == 0) {
      return firstLineToken;
    }
    return null;
  }

  /**
   * Returns the index of the first failing line. A line passes when it has exactly one token, that
   * token spans the whole line, and its match's counterpart starts with firstTokenB. A null token
   * gives 0.
   */
  private static int countPrefix(List[] matchingA, List<String> linesA, @Nullable LineToken firstTokenB) {
    int lineCount = 0;
    if (firstTokenB == null) {
      return lineCount;
    }
    for (int lineA = 0; lineA < matchingA.length; lineA++) {
      List lineTokens = matchingA[lineA];
      if (lineTokens.size() != 1) {
        return lineA;
      }
      LineToken lineTokenA = (LineToken) lineTokens.get(0);
      if (lineTokenA.getMatch().getCounterpart().getFirstToken() != firstTokenB) {
        return lineA;
      }
      String lineB = linesA.get(lineA);
      if (lineTokenA.getStart() != 0 || lineTokenA.getEnd() != lineB.length()) {
        return lineA;
      }
    }
    return matchingA.length - 1;
  }

  /**
   * Returns the last token of the last line when it is zero-width at that line's end, otherwise
   * null.
   */
  private static @Nullable LineToken findSuffixMatch(List[] matchingA, List<String> linesA) {
    Assertions.assertTrue(matchingA.length == linesA.size());
    List lineTokens = matchingA[matchingA.length - 1];
    if (lineTokens.isEmpty()) {
      return null;
    }
    LineToken lastLineToken = (LineToken) lineTokens.get(lineTokens.size() - 1);
    if (lastLineToken.getStart() == lastLineToken.getEnd() &&
        lastLineToken.getStart() == linesA.get(linesA.size() - 1).length()) {
      return lastLineToken;
    }
    return null;
  }

  /**
   * Walks back from the last line with the same three tests as countPrefix and returns the index
   * of the first failing line; a null token gives the last index, meaning no suffix.
   */
  private static int countSuffix(List[] matchingA, List<String> linesA, @Nullable LineToken lastTokenB) {
    int lineCount = matchingA.length - 1;
    if (lastTokenB == null) {
      return lineCount;
    }
    for (int lineA = matchingA.length - 1; lineA >= 0; lineA--) {
      List lineTokens = matchingA[lineA];
      if (lineTokens.size() != 1) {
        return lineA;
      }
      LineToken lineTokenA = (LineToken) lineTokens.get(0);
      if (lineTokenA.getMatch().getCounterpart().getFirstToken() != lastTokenB) {
        return lineA;
      }
      String lineB = linesA.get(lineA);
      if (lineTokenA.getStart() != 0 || lineTokenA.getEnd() != lineB.length()) {
        return lineA;
      }
    }
    return 0;
  }
}
