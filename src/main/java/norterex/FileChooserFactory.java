/*
 * Creates file chooser dialogs preloaded with paths taken from the repositories a
 * RepositoryManager knows. createFileChooser wraps the given FileFilter in a FilterAdapter and
 * lists each repository's own file. createFileChooserWithFilter takes no filter and lists the
 * repositories' parent directories. Both build their list through collectPaths before the dialog
 * is returned.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;

public final class FileChooserFactory {

    public static FileChooserDialog createFileChooser(String label, String path, RepositoryManager repositoryManager, FileFilter filter, CertificateStore store, Composite defaultPeer) {
        FileChooserDialog fileChooser = FileChooserDialog.create(label, true, path, store, new FilterAdapter(filter), defaultPeer);
        fileChooser.getWidget().setPaths(collectPaths(repositoryManager, false), false);
        return fileChooser;
    }

    public static FileChooserDialog createFileChooserWithFilter(String label, String path, RepositoryManager repositoryManager, CertificateStore store, Composite defaultPeer) {
        FileChooserDialog fileChooser = FileChooserDialog.create(label, true, path, store, defaultPeer);
        fileChooser.getWidget().setPaths(collectPaths(repositoryManager, true), false);
        return fileChooser;
    }

    // Collects the distinct repository files (or their parent directories) as sorted absolute paths.
    private static List collectPaths(RepositoryManager repositoryManager, boolean parentOnly_) {
        // A HashSet of File removes duplicates. With parentOnly_ set, repositories at /a/x and
        // /a/y both map to /a and yield one entry.
        Set set = new HashSet();
        for (Iterator iterator = repositoryManager.getRepositories().iterator(); iterator.hasNext();) {
            Repository2 repository = (Repository2)iterator.next();
            File file = repository.getFile();
            if (parentOnly_) {
                file = file.getParentFile();
                // getParentFile returns null for a root or a one-element relative path. Such
                // repositories are skipped rather than adding null.
                if (file == null) {
                    continue;
                }
            }
            set.add(file);
        }
        List paths = new ArrayList(set.size());
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
            File file = (File)iterator.next();
            paths.add(file.getAbsolutePath());
        }
        // Set iteration has no fixed order, so sorting with CommentComparator gives a stable
        // listing.
        Collections.sort(paths, CommentComparator.INSTANCE);
        return paths;
    }
}
