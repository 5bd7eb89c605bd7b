package norterex;

import com.miratra.core.prop.BooleanProperty;
import com.miratra.core.prop.QPropDescB;

// Whether the log shows the HEAD commit (and the refs pointing to it) in bold.
public final class HeadCommitBoldProp extends @QPropDescB(
    key = "log.headCommitBold",
    def = true,
    desc = "Set this system property to `false` if the Log should not show the HEAD commit in bold."
) BooleanProperty {
}
