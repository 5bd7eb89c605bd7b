/*
 * Holds the current commit message and a most-recent-first list of earlier messages, and swaps
 * both per repository root through stored settings entries. Each mutator changes state under the
 * object's lock and then tells the single change listener outside the lock. Messages that get
 * replaced move into the history, which drops duplicates and is capped at a configured size.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitMessageHistory {
    private static final NamedLogger LOG = LoggerFactory.getLogger("commit.notes");
    private static final int maxHistoryCount = Settings.getInt("commit.notes.maxHistoryCount", 1, 100, 10);
    private static final int maxDisplayedLength = Settings.getInt("commit.notes.maxDisplayedLength", maxHistoryCount, 500, 80);
    private final List history = new ArrayList();
    private final RootSettingsSet storage;
    private String message;
    private ChangeListener changeListener;

    @NotNull
    public static String normalizeWhitespace(@NotNull String message) {
        StringBuilder result = new StringBuilder(message.length());
        boolean space = false;

        for (int i = 0; i < message.length(); i++) {
            char ch = message.charAt(i);
            if (StringUtil.contains(" \t\r\n", ch)) {
                space = true;
            } else {
                if (space && result.length() > 0)
                    result.append(' ');
                space = false;
                result.append(ch);
            }
        }

        StringUtil.truncate(result, maxDisplayedLength);

        return result.toString();
    }

    public CommitMessageHistory(RootSettingsSet storage) {
        this.storage = storage;
    }

    public synchronized String getMessage() {
        return message;
    }

    /**
     * Empty input counts as null, and an unchanged value returns early without a notification. The
     * replaced message goes into the history, and the listener is called after the lock is
     * released.
     */
    public void setMessage(@Nullable String messageNew) {
        synchronized (this) {
            messageNew = StringUtil.emptyToNull(messageNew);
            if (Objects.equals(message, messageNew))
                return;

            addToHistory(message);
            message = messageNew;
        }

        notifyMessageChanged(messageNew);
    }

    /**
     * The given message is added to history, not the current one, so the current message is
     * dropped and the field is cleared.
     */
    public void resetMessage(@Nullable String messageNew) {
        synchronized (this) {
            addToHistory(StringUtil.emptyToNull(messageNew));
            message = null;
        }

        notifyMessageChanged(null);
    }

    /**
     * This only fills an empty slot: it does nothing if a message exists or the new one is empty.
     * It never touches history.
     */
    public void setDefaultMessage(@Nullable String messageNew) {
        synchronized (this) {
            if (StringUtil.emptyToNull(message) != null)
                return;
            if (StringUtil.emptyToNull(messageNew) == null)
                return;

            message = messageNew;
        }

        notifyMessageChanged(messageNew);
    }

    /**
     * Only one listener may ever be set; a second call fails the assertion.
     */
    void setChangeListener(@NotNull ChangeListener listener) {
        Assertions.assertTrue(changeListener == null);
        changeListener = listener;
    }

    boolean isHistoryEmpty() {
        return history.isEmpty();
    }

    @NotNull
    public synchronized List getHistory() {
        return Collections.unmodifiableList(new ArrayList(history));
    }

    synchronized void clearHistory() {
        history.clear();
    }

    /**
     * Changes the message without recording history and without notifying the listener.
     */
    synchronized void setMessageSilently(@Nullable String message) {
        this.message = StringUtil.emptyToNull(message);
    }

    /**
     * The current message and history are saved into the old root's entry before the new root's
     * values replace them. When newRoot is null, the method returns before notifying and the
     * in-memory state stays as it was.
     */
    public void onRootChanged(
            @Nullable RepoModel oldRoot,
            @Nullable RepoModel newRoot) {
        LOG.info("root changed " + oldRoot + " -> " + newRoot);

        synchronized (this) {
            if (oldRoot != null) {
                RootEntry entry = loadRootEntry(oldRoot);
                entry.setMessage(message);
                entry.setHistory(history);
            }

            if (newRoot == null)
                return;

            RootEntry entry = loadRootEntry(newRoot);

            // The history field is final, so its contents are replaced instead of the list itself.
            history.clear();
            history.addAll(entry.getHistory());

            message = StringUtil.emptyToNull(entry.getMessage());
            if (message != null)
                LOG.debug("message != null");
        }

        notifyMessageChanged(message);
    }

    /**
     * Null is ignored. Trimming runs after the removal, so a re-added message never forces out an
     * old one. Example with a cap of 3: adding b to [c,b,a] gives [b,c,a], and adding d gives
     * [d,c,b].
     */
    private void addToHistory(@Nullable String message) {
        if (message == null)
            return;

        history.remove(message);  // first: a listed message moves to the top without dropping the oldest
        while (history.size() >= maxHistoryCount) {
            history.remove(history.size() - 1);
        }

        history.add(0, message);
    }

    private RootEntry loadRootEntry(@NotNull RepoModel root) {
        // Settings for each root are found by the repository directory.
        File path = root.getDirectory();
        return storage.getRootSettings(path).getEntry();
    }

    private void notifyMessageChanged(@Nullable String message) {
        if (changeListener != null)
            changeListener.notifyChanged(message);
    }
}
