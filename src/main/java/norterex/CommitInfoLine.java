package norterex;

import org.jetbrains.annotations.NotNull;

// The details' lines of the commit an entry points to: its author and the first line of its message.
public final class CommitInfoLine implements RowPart {
    private final BaseRefEntry entry;

    public CommitInfoLine(@NotNull BaseRefEntry entry) {
        this.entry = entry;
    }

    @Override
    public void appendTo(@NotNull RichText richText) {
        CommitDescriptor commit = entry.getCommit();
        String author = BaseRefEntry.formatPerson(commit.getAuthorName(), commit.getAuthorEmail());
        if (author != null) {
            richText.newLines(1);
            TextLabels.appendLabel("Author", richText);
            richText.append(author);
        }
        richText.newLines(1);
        TextLabels.appendLabel("Message", richText);
        richText.append(commit.getSubjectLine());
    }
}
