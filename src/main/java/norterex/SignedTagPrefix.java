/*
 * Configurable property holding the text printed before tags whose message contains a PGP
 * signature.
 */
package norterex;

import com.miratra.core.prop.QPropDescS;
import com.miratra.core.prop.StringProperty;

final class SignedTagPrefix
		extends @QPropDescS(key = "tag.signed.prefix", def = "⚷ ",
		desc = "The prefix used to indicate a signed tag in the Branches view.") StringProperty {
}
