package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An entry of the branches view that points to a commit: its one-line description, the parts of its details
// (each a RowPart appending its lines) and the key it is sorted and found again by.
public abstract class BaseRefEntry implements RefEntryWriter {
    private final CommitDescriptor commit;
    // the items other parts of the program show with the entry (e.g. the pull requests of a branch), by their class
    private final java.util.Map<Class, List> items = new java.util.HashMap<>();

    protected BaseRefEntry(@NotNull CommitDescriptor commit) {
        this.commit = commit;
    }

    // replaces the items of the given kind
    public synchronized void setItems(@NotNull List items, @NotNull Class kind) {
        this.items.put(kind, new ArrayList(items));
    }

    // adds items of the given kind
    public synchronized void addDetails(@NotNull List items, @NotNull Class kind) {
        this.items.computeIfAbsent(kind, k -> new ArrayList()).addAll(items);
    }

    // the items of the given kind and of its subkinds
    @NotNull
    public synchronized List getItems(@NotNull Class kind) {
        List result = new ArrayList();
        items.forEach((k, list) -> result.addAll(kind.isAssignableFrom(k) ? list : List.of()));
        return result;
    }

    // the commit the entry points to
    @NotNull
    public CommitDescriptor getCommit() {
        return commit;
    }

    // identifies the entry among the rows of the view (e.g. to keep it selected after a refresh)
    public abstract String getRefName();

    // whether the marker symbol is printed in front of the name
    public boolean isShowSymbol() {
        return false;
    }

    // writes the entry's line of the view
    public abstract void describe(@NotNull RefContext refContext, @NotNull RichText richText, @NotNull RowCollector rowCollector);

    // adds the parts of the details; here the commit's id and date
    protected void addDetails(@NotNull List rowPartList, @NotNull RowCollector rowCollector) {
        rowPartList.add(createRow("Commit", FormatUtil.formatCommitId(commit.getId())));
        rowPartList.add(createDateRow("Commit Date", commit.getDate(), rowCollector));
    }

    @Nullable
    public String getSortKey() {
        return getRefName();
    }

    @Override
    public void writeEntry(@NotNull RefContext refContext, @NotNull RichText text, @NotNull RowCollector rowCollector) {
        describe(refContext, text, rowCollector);
    }

    @Override
    public void writeEntryDetails(@NotNull RefContext refContext, @NotNull RichText text, @NotNull RowCollector rowCollector) {
        List<RowPart> parts = new ArrayList<>();
        addDetails(parts, rowCollector);
        for (RowPart part : parts) {
            part.appendTo(text);
        }
    }

    // a "Label: value" line of the details; nothing when there is no value
    @NotNull
    protected static RowPart createRow(@NotNull String label, @Nullable String value) {
        return text -> {
            if (value == null) {
                return;
            }
            text.newLines(1);
            TextLabels.appendLabel(label, text);
            text.append(value);
        };
    }

    // a line with the date, formatted as the window's display settings say
    @NotNull
    protected static RowPart createDateRow(@NotNull String label, @Nullable Date date, @NotNull RowCollector rowCollector) {
        DateFormat format = rowCollector.getFormatter().getDateFormat();
        return createRow(label, date != null ? format.format(date) : null);
    }

    // "Name <email>", or whichever of both is known
    @Nullable
    protected static String formatPerson(@Nullable String name, @Nullable String email) {
        if (name == null || name.isEmpty()) {
            return email == null || email.isEmpty() ? null : "<" + email + ">";
        }
        return email == null || email.isEmpty() ? name : name + " <" + email + ">";
    }
}
