/*
 * Prepares commit message text. resolve cleans the stored message with the repository's commit
 * config and strips cherry-pick and trailer blocks through normalize. Then, depending on the plain
 * flag, the pretty flag and any pending cherry-pick state, it re-applies a cherry-pick block built
 * from the HEAD commit, from the pending pick, or from both merged. save hands the pending or own
 * message to the history and clears the pending message and cherry-pick state, while apply
 * normalizes the message stored in a repository context in place.
 */
package norterex;

import org.eclipse.jgit.lib.CommitConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitMessage {
    private final String message;
    /**
     * Receives a message in save through resetMessage.
     */
    private final CommitMessageHistory transform;
    /**
     * When true, resolve also consults the pending cherry-pick state of the repository root.
     */
    private final boolean plain;

    /**
     * Normalizes the message stored in the repository and writes it back unless it is empty.
     */
    public static void apply(RepoContext2 context) throws ApiException3 {
        String message = normalize(context.readMessage());
        // An empty normalized message, including one from a null stored message, is not written
        // back.
        if ("".equals(message)) {
        } else {
            context.writeMessage(message);
        }
    }

    public CommitMessage(@Nullable final String message, final CommitMessageHistory transform, final boolean plain) {
        this.message = message;
        this.transform = transform;
        this.plain = plain;
    }

    @NotNull
    public String resolve(final ClientSession handle, final boolean pretty) throws ApiException3 {
        CommitConfig config = handle.getConfiguration().get(CommitConfig.KEY);  // commit.cleanup strip: no comment lines
        String normalized = normalize(CommitConfig.cleanText(this.message, config.resolve(CommitConfig.CleanupMode.DEFAULT, false), config.getCommentChar(this.message)));
        // Not plain: cherry-pick state is ignored, and pretty only re-adds the block found in the
        // HEAD commit message.
        if (!this.plain) {
            String result = pretty ? applyFormat(normalized, findFormat(handle)) : normalized;
            if (result == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return result;
        }
        CherryPickInfo pickInfo = SvnCherryPickState.open(handle.getRoot()).getCherryPick();
        // No pending cherry-pick: same result as the non-plain path.
        if (pickInfo == null) {
            String result = pretty ? applyFormat(normalized, findFormat(handle)) : normalized;
            if (result == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return result;
        }
        // Not pretty: only the pending pick is formatted into the message.
        if (!pretty) {
            String result = CherryPickFormat.format(pickInfo, normalized);
            if (result == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return result;
        }
        CherryPickInfo format = findFormat(handle);
        CherryPickInfo combined;
        try {
            if (false) {
                throw (RevSetException) null;
            }
            // Pretty: revisions from HEAD's block (null when HEAD has none) are merged with the
            // pending pick's revisions; a merge failure surfaces as ApiException3.
            combined = CherryPickInfo.of(RevSet.merge(format != null ? format.getRevisions() : null, pickInfo.getRevisions()));
        } catch (RevSetException e) {
            throw new ApiException3(e);
        }
        String result = CherryPickFormat.format(combined, normalized);
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    public void save(final ClientSession handle) throws ApiException3 {
        final PendingCommitMessage pendingMessage = PendingCommitMessage.load(handle.getRoot());
        // The pending message is read before clear() is called below, so a pending message takes
        // precedence over the one this object holds.
        transform.resetMessage(pendingMessage.getMessage() != null ? pendingMessage.getMessage() : message);  // several repositories: none pending
        pendingMessage.clear();

        // Clears the cherry-pick state that resolve reads for plain messages.
        SvnCherryPickState.open(handle.getRoot()).clear();
    }

    @Nullable
    private static CherryPickInfo findFormat(ClientSession handle) throws ApiException3 {
        RepoContext2 context = handle.getContext();
        GitObjectId oid = context.getHeadCommit();
        // No HEAD commit means there is no block to reuse.
        if (oid == null) {
            return null;
        }

        CommitDescriptor commit = context.readCommit(oid);
        try {
            if (false) {
                throw (CherryPickParseException) null;
            }
            CherryPickInfo result = CherryPickFormat.parse(commit.getMessage());
            // A parsed message without revisions counts as having no block, so callers get null.
            return result.getRevisions() != null ? result : null;
        } catch (CherryPickParseException cpe) {
            // Parse errors are rethrown through ApiExceptions.wrap.
            throw ApiExceptions.wrap(cpe);
        }
    }

    @NotNull
    private static String applyFormat(@NotNull final String s, @Nullable final CherryPickInfo info) {
        if (s == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        String result;
        if (info == null) {
            result = s;
            if (result == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return result;
        }
        // Trailing whitespace is trimmed before formatting; with no block, s is returned
        // untouched.
        result = CherryPickFormat.format(info, StringUtil.trimEnd(s));
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }

    @NotNull
    private static String normalize(@Nullable final String s) {
        // Null becomes the empty string, which apply treats as nothing to write.
        if (s == null) {
            String result = "";
            if (result == null) {
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            }
            return result;
        }
        // Cherry-pick text is stripped first and trailers second, so resolve starts from bare text
        // before re-adding any block.
        String trimmed = CherryPickFormat.getInstance().strip(s);
        String result = TrailerFormat.getInstance().strip(trimmed);
        if (result == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        }
        return result;
    }
}
