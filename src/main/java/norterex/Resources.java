/*
 * Supplies the texts and image of the stash dialogs: titles and image come from StashTexts and
 * AppImages, while the drop messages are built here and choose singular or plural wording by
 * count.
 */
package norterex;

import org.eclipse.swt.graphics.Image;

// Texts and image of the stash dialogs.
public final class Resources {
    public static String stashTitle() {
        return StashTexts.getSaveTitle();
    }

    public static String dropStashTitle() {
        return StashTexts.getDropTitle();
    }

    /**
     * A count of 1 gives the singular sentence, and any other count, 0 included, is put into the
     * plural one.
     */
    public static String dropStashMessage(int count) {
        return count == 1 ? "Do you really want to drop the selected stash?" : "Do you really want to drop the " + count + " selected stashes?";
    }

    public static String dropButtonText() {
        return "Drop";
    }

    public static String dropStashDetails(int count) {
        return (count == 1 ? "The stash" : "The stashes") + " can't be restored afterwards.";
    }

    public static Image stashImage() {
        return AppImages.getLargeIcon();
    }
}
