/*
 * Integer setting in seconds for the background fetch interval; defaults to 1800, which
 * BackgroundFetcher converts to 1,800,000 milliseconds.
 */
package norterex;

import com.miratra.core.prop.IntProperty;
import com.miratra.core.prop.QPropDescI;

final class FetchDelayConfig extends @QPropDescI(key = "background.fetch.delay", def = 1800, alternates = "repositories.background.fetch.delay", desc = "The delay\\/frequency in seconds for which NorteRex will fetch /remote/ " +
    "repositories, if enabled in the Preferences, section *Background Commands*.") IntProperty {
}
