/*
 * Boolean setting "toolbar.antialiasingWorkaround"; ToolbarComposite reads it once, and while it
 * is off, paint turns GC anti-aliasing on.
 */
package norterex;

import com.miratra.core.prop.QBooleanProp;
import com.miratra.core.prop.QPropDescB;

@QPropDescB(
    key="toolbar.antialiasingWorkaround",
    def=false,
    desc="This enables a workaround for blurred text as anti-aliasing side-effect. Default: `true` on Windows, `false` otherwise")
final class AntialiasingWorkaroundProp extends QBooleanProp {
}
