/*
 * Declares boolean preference filesView.hideInapplicableViewOptions, default false, which
 * FilesView reads once to hide inapplicable tool bar buttons.
 */
package norterex;

import com.miratra.core.prop.BooleanProperty;
import com.miratra.core.prop.QPropDescB;

final class HideInapplicableOptionSetting
    extends @QPropDescB(key = "filesView.hideInapplicableViewOptions", def = false, desc = "If `true`, those toolbar buttons that are not applicable in the 'Only Index' or 'Only Working Tree' state are hidden. Might produce flickering when switching.") BooleanProperty {
}
