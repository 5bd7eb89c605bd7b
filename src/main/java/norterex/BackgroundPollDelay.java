/*
 * Declares an integer property keyed background.poll.delay, default 5 * 60 seconds;
 * BackgroundFetcher2 polls a repository again only after that long.
 */
package norterex;

import com.miratra.core.prop.IntProperty;
import com.miratra.core.prop.QPropDescI;

final class BackgroundPollDelay extends @QPropDescI(
    key = "background.poll.delay",
    def = 5 * 60,  // 5 minutes
    alternates = "repositories.background.poll.delay",
    desc = "The delay\\/frequency in seconds for which NorteRex will poll (`git ls-remote`) /remote/ repositories, if enabled in the Preferences, section *Background Commands*."
) IntProperty {
}
