/*
 * String setting for the drop-down indicator, read once by ToolbarComposite, which labels its
 * overflow item with it.
 */
package norterex;

import com.miratra.core.prop.QPropDescS;
import com.miratra.core.prop.QStringProp;

@QPropDescS(
    key="toolbar.popupSymbol",
    def="\u25BC",
    desc="The symbol displayed as an indicator for the additional drop-down menu.",
    suggestions="\\u2304,\\u25bc,\\u25bd,\\u25be,\\u25bf,\\u2026")
final class PopupSymbolProp extends QStringProp {
}
