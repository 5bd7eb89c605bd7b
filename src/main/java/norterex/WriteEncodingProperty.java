/*
 * Configuration property bitbucket.encoding.write, with default UTF-8, that sets the charset
 * BitbucketApiRequest uses when writing request bodies; it is read once when that class loads.
 */
package norterex;

import com.miratra.core.prop.QPropDescS;
import com.miratra.core.prop.StringProperty;

final class WriteEncodingProperty extends @QPropDescS(
   key = "bitbucket.encoding.write",
   def = "UTF-8",
   desc = "Encoding to be used for writing to Bitbucket REST API"
) StringProperty {
}
