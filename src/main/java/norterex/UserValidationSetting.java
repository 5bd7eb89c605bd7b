/*
 * Boolean setting, true by default, that CommitAction reads once to decide whether
 * checkUserIdentity blocks commits lacking a user name or email.
 */
package norterex;

import com.miratra.core.prop.BooleanProperty;
import com.miratra.core.prop.QPropDescB;

final class UserValidationSetting extends @QPropDescB(
        key = "commit.checkForValidUserNameAndEmail",
        def = true,
        desc = "If `true`, the commit command will show an error dialog if the user or email were not configured correctly and consequently (most likely) will fail anyway."
) BooleanProperty {
}
