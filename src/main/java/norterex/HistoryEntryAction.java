package norterex;

import org.jetbrains.annotations.NotNull;

// Menu entry of the commit message history: puts the earlier message into the message input.
final class HistoryEntryAction extends MenuBuilder {
    private static final int MAX_LABEL = 60;
    @NotNull
    private final String message;
    @NotNull
    private final MessageInput input;
    @NotNull
    private final CommitMessageHistory history;

    HistoryEntryAction(@NotNull String message, @NotNull MessageInput input, @NotNull CommitMessageHistory history) {
        this.message = message;
        this.input = input;
        this.history = history;
        String line = message.lines().filter(l -> !l.isBlank()).findFirst().orElse("");
        setTitle(Mnemonics.escape(line.length() > MAX_LABEL ? line.substring(0, MAX_LABEL) + "..." : line));  // an '&' is no mnemonic
    }

    @Override
    protected void perform() {
        input.setText(message);
        history.setMessageSilently(message);
    }
}
