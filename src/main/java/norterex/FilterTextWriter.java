package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Remembers where the links (URLs, issue links) of the painted commit rows are: the row renderer adds the horizontal
// range of each link it writes, the mouse handling asks for the link under the pointer.
public final class FilterTextWriter {
    private final RefsPanel view;
    private final Map<CommitNode, List<LinkArea>> links = new HashMap<>();

    public FilterTextWriter(@NotNull CommitLogView view, @NotNull SubscriberHolder holder) {
        this(view);
    }

    public FilterTextWriter(@NotNull RefsPanel view) {
        this.view = view;
    }

    // the row is painted again: forget its links
    public synchronized void clear(@NotNull CommitNode row) {
        links.remove(row);
    }

    public synchronized void addLink(@NotNull CommitNode row, int startX, int endX, @NotNull String link) {
        links.computeIfAbsent(row, key -> new ArrayList<>()).add(new LinkArea(startX, endX, link));
    }

    // the link painted at x in the row, null if there is none (or the row is no longer shown)
    @Nullable
    public synchronized String getLinkAt(@NotNull CommitNode row, int x) {
        if (view.findRef(row.getCommitId()) == null) {
            links.remove(row);
            return null;
        }
        List<LinkArea> areas = links.get(row);
        if (areas != null) {
            for (LinkArea area : areas) {
                if (x >= area.startX && x < area.endX) {
                    return area.link;
                }
            }
        }
        return null;
    }

    private static final class LinkArea {
        final int startX;
        final int endX;
        final String link;

        LinkArea(int startX, int endX, String link) {
            this.startX = startX;
            this.endX = endX;
            this.link = link;
        }
    }
}
