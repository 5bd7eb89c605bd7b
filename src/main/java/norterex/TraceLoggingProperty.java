/*
 * Boolean property executable.traceLogging, default false; when true GitExecutable sets
 * GIT_TRACE=1 for Git.
 */
package norterex;

import com.miratra.core.prop.BooleanProperty;
import com.miratra.core.prop.QPropDescB;

final class TraceLoggingProperty extends @QPropDescB(key = "executable.traceLogging", def = false, desc = "Set to `true` to enable Git trace logging (GIT_TRACE=1)") BooleanProperty {
}
