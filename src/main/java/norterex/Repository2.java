/*
 * Represents one repository entry: its directory, whether it is git (hg otherwise), and its
 * favorite and hidden flags. The directory is stored unchanged when it contains variables and made
 * absolute otherwise. getFile resolves it to an absolute path on every call, and getDirectory and
 * exists go through getFile. writeTo and readFrom persist the favorite flag, the git flag and the
 * path after the superclass's data; the hidden flag is not persisted.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository added by the user.
 */
public final class Repository2 extends NamedItem {

	/**
	 * Path to the repository directory.
	 */
	private File file;
	private boolean git;
	private boolean favorite;
	private boolean hidden;

	/**
	 * Checks .git/HEAD for git and .hg/dirstate otherwise; File.lastModified yields 0 when that
	 * file is absent.
	 */
	public static long getLastModified(@NotNull final File directory, final boolean isGit) {
		File file = new File(directory, isGit ? ".git/HEAD" : ".hg/dirstate");
		return file.lastModified();
	}

	Repository2() {
	}

	Repository2(@NotNull final String name, @NotNull final File file, final boolean isGit) {
		setName(name);
		this.file = EnvVarParser.containsVariables(file) ? file : file.getAbsoluteFile();
		git = isGit;
	}

	@Override
	public String toString() {
		return getName() + " " + file + " git=" + git;
	}

	@NotNull
	public File getFile() {
		return file.getAbsoluteFile();
	}

	// the repository directory (the working tree)
	@NotNull
	public File getDirectory() {
		return getFile();
	}

	// whether the repository directory still exists
	public boolean exists() {
		return getFile().isDirectory();
	}

	@Nullable
	File getRawFile() {
		return file;
	}

	public boolean isGit() {
		return git;
	}

	public boolean isFavorite() {
		return favorite;
	}

	void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	void setHidden(final boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return hidden;
	}

	// whether a project view of a main window shows the repository
	public boolean isOpened() {
		// True only if an undisposed ProjectBase tab among the application tabs lists this
		// repository in its panel.
		return TabModel.APPLICATION.getTabs().stream().anyMatch(tab -> tab instanceof ProjectBase && !((ProjectBase) tab).isDisposed()
				&& ((ProjectBase) tab).getPanel().getRepositories().contains(this));
	}

	@Override
	public void writeTo(@NotNull final PropWriter writer) {
		super.writeTo(writer);
		writer.writeBoolean("favorite", favorite);
		writer.writeBoolean("git", git);
		PropUtil.writeFile(writer, "path", file);
	}

	@Override
	public void readFrom(@NotNull final PropReader reader) throws PropertyException {
		super.readFrom(reader);
		favorite = reader.readBoolean("favorite", false);
		git = reader.readBoolean("git", false); // we assume that by default it is a hg repository
		file = PropUtil.readFile(reader, "path", (File) null);
		// A missing path stays null, and getRawFile exposes that; variable paths stay unresolved,
		// as in the constructor.
		file = file == null || EnvVarParser.containsVariables(file) ? file : file.getAbsoluteFile();
	}
}
