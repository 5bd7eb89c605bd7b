/*
 * Holds one optional tag, rebuilt from stored properties and written back as a map of the same
 * four keys.
 */
package norterex;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A review in the review database: the tag (name, reviewer, e-mail, date) it was made with; read from and written as properties.
public class Review {
    protected static final NamedLogger LOG = LoggerFactory.getLogger("norterex.review");

    private Tag tag;

    /**
     * A null properties object or a missing "tag" key leaves the review invalid. "date" holds
     * epoch milliseconds, so a non-numeric value makes parseLong throw.
     */
    protected Review(@Nullable ReviewProperties properties) {
        if (properties == null) {
            return;
        }
        String name = properties.getString("tag");
        if (name != null) {
            String date = properties.getString("date");
            tag = new Tag(name, properties.getString("tagger"), date != null ? new Date(Long.parseLong(date)) : null, properties.getString("email"));
        }
    }

    public void setTag(@NotNull Tag tag) {
        this.tag = tag;
    }

    public boolean isValid() {
        return tag != null;
    }

    /**
     * Call only on a valid review. The date goes out as epoch milliseconds, the form the
     * constructor reads back.
     */
    @NotNull
    public Map toMap() {
        Map<String, String> result = new LinkedHashMap<>();
        result.put("tag", tag.getName());
        result.put("tagger", tag.getTagger());
        result.put("email", tag.getEmail());
        result.put("date", tag.getDate() != null ? String.valueOf(tag.getDate().getTime()) : null);
        return result;
    }
}
