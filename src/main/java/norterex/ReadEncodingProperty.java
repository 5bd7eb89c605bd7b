/*
 * Configuration property bitbucket.encoding.read, with default UTF-8, that sets the charset
 * BitbucketApiRequest uses when reading responses; it is read once when that class loads.
 */
package norterex;

import com.miratra.core.prop.QPropDescS;
import com.miratra.core.prop.StringProperty;

final class ReadEncodingProperty extends @QPropDescS(
   key = "bitbucket.encoding.read",
   def = "UTF-8",
   desc = "Encoding to be used for reading from Bitbucket REST API"
) StringProperty {
}
