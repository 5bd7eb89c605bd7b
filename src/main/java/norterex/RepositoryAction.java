/*
 * Base for actions that hold a RepositoryContext, with two static guards to run before an action.
 * One refuses an empty repository with a warning. The other runs the work only when every needed
 * extension is enabled, and otherwise names the missing ones in a message.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unchecked")
public abstract class RepositoryAction extends BaseAction {

    /**
     * Returns true at once for a non-empty model; otherwise it shows the warning asynchronously
     * and returns false, so the caller should stop.
     */
    public static boolean checkNotEmpty(RepositoryModel model, CertificateStore certificateStore) {
        if (!model.isEmpty()) {
            return true;
        }
        Dialogs.showAsyncWarning("Empty Repository", "The repository is empty.",
                "It's not possible to perform the requested operation on an empty " +
                        "repository.", false, certificateStore);
        return false;
    }

    public static void runIfExtensionsEnabled(@NotNull RepositoryModel model, @NotNull Set extensionsNecessary,
                                              @NotNull String dialogTitle,
                                              @NotNull RepositoryContext context,
                                              @NotNull Runnable runnable) {
        List missingExtensions = new ArrayList();
        for (HgExtension hgExtension : (Set<HgExtension>) extensionsNecessary) {
            if (!model.getExtensions().isEnabled(hgExtension)) {
                missingExtensions.add(hgExtension);
            }
        }
        // With nothing missing, including an empty required set, the runnable runs at once and no
        // dialog is shown.
        if (missingExtensions.isEmpty()) {
            runnable.run();
            return;
        }

        // Sorting by extension key keeps the order of the names the same from run to run.
        Collections.sort(missingExtensions, new ExtensionComparator());

        StringBuilder headline = new StringBuilder();
        StringBuilder message = new StringBuilder();
        headline.append("Not all necessary extensions are enabled");
        message.append("To proceed, your have to enable ");
        int count = missingExtensions.size();
        for (int i = 0; i < count; i++) {
            HgExtension missingExtension = (HgExtension) missingExtensions.get(i);
            message.append("the " + missingExtension.getName() + "-extension");
            // A separator follows every name but the last: with three missing names a, b and c the
            // text reads "the a-extension, the b-extension and the c-extension", and a single name
            // gets no separator.
            if (i < count - 2) {
                message.append(", ");
            } else if (i < count - 1) {
                message.append(" and ");
            }
        }
        message.append(" in Mercurial's configuration file.");
        Dialogs.showAsyncMessage(
                dialogTitle, headline.toString(), message.toString(), false, context.getCertificateStore());
    }

    protected final RepositoryContext context;

    protected RepositoryAction(@NotNull RepositorySelection selection, @NotNull
    RepositoryContext context) {
        super(selection);
        this.context = context;
    }

}
