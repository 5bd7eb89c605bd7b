package norterex;

import java.util.Objects;

class OriginTracker {
    private FileRevision origin;

    public OriginTracker() {
    }

    // leaves the origins view once the revision changes or origin data is present
    public void updateOrigin(BlameModel data) {
        if (data.getMode() != ViewMode.origins)
            return;

        FileRevision newOrigin = data.getRevision();
        boolean changed = this.origin != null && !Objects.equals(this.origin, newOrigin);

        this.origin = newOrigin;
        if (changed | data.getData(ViewMode.origins) != null) {
            data.setMode(data.isBlameOnly() ? ViewMode.blame : ViewMode.blameOrigin);
        }
    }
}
