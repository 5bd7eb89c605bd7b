/*
 * Boolean setting "toolbar.compact", default true, read once into ToolbarComposite and returned by
 * isCompact.
 */
package norterex;

import com.miratra.core.prop.QBooleanProp;
import com.miratra.core.prop.QPropDescB;

@QPropDescB(
    key="toolbar.compact",
    def=true,
    desc="This makes the toolbar more compact.")
final class CompactProp extends QBooleanProp {
}
