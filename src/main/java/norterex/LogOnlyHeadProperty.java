/*
 * Boolean property under key log.onlyHead, default false; LogLoader reads it once and passes it to
 * LogBuilder as the onlyHead flag for file and directory paths.
 */
package norterex;

import com.miratra.core.prop.BooleanProperty;
import com.miratra.core.prop.QPropDescB;

final class LogOnlyHeadProperty extends @QPropDescB(
   key = "log.onlyHead",
   def = false,
   desc = "Set this system property to `true` if you are having performance- or memory-related problems when showing a /File/ or /Sub-Directory/ Log for a huge repository: by default, NorteRex will run the log for all branches and tags. This is necessary to e.g. properly assign branches\\/tags to the File or Sub-Directory commits. Also, by default, you will be able to toggle Log roots in the *Branches* view. When setting this option, NorteRex will only log the current HEAD commit and the *Branches* view will remain empty."
) BooleanProperty {
}
