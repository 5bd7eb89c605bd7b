package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Manages the known {@link Repository2 repositories}, the {@link Group groups} they belong to,
 * the recently used repositories and the repositories to reopen at startup.
 * <p/>
 * Access to the data structures is guarded by the read and write locks of {@link StorableBase};
 * listeners are notified after the lock has been released.
 */
public final class RepositoryManager extends StorableBase {

	private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.repositories");

	private static final boolean MAKE_NAME_UNIQUE = new RepositoryNameOption().getValue();

	/**
	 * The registered listeners.
	 */
	private final List listeners = new ArrayList();

	/**
	 * All repositories and their current group. Group of null means a root repository.
	 */
	private final Map groupByRepository = new HashMap();

	/**
	 * Repositories to reopen at startup.
	 */
	private final Set reopenAtStartup = new HashSet();

	/**
	 * Recently used repositories, most recent first.
	 */
	private final List recentlyUsed = new ArrayList();
	private final File file;
	private final Registry registry;
	private final PathMacroOptions settings;

	/**
	 * Inverse of {@link #groupByRepository}. For null, the set contains the root repositories.
	 */
	private final Map repositoriesByGroup;

	private RepositoryManager(@NotNull File file, @NotNull Registry registry, @NotNull PathMacroOptions settings) {
		this.file = file;
		this.registry = registry;
		this.settings = settings;
		repositoriesByGroup = new HashMap();
		repositoriesByGroup.put(null, new HashSet());
	}


	@NotNull
	public static RepositoryManager load(File file, Set otherFiles) {
		PathMacroOptions settings = PropUtil.createSettings(Platform.getInstance());
		Registry registry = createRegistry(file, settings);

		RepositoryManager manager = new RepositoryManager(file, registry, settings);
		try {
			manager = (RepositoryManager) ObjectStore.readObject(ObjectStore.loadDocument(file), registry, settings, StoreOptions.getDefault());
		} catch (PropertyException | XmlParseException e) {
			ErrorReporter.reportInvalidFile(e, file, LOG, otherFiles);
		} catch (FileNotFoundException e) {
			ErrorReporter.reportMissingFile(e, file, LOG);
		}
		return manager;
	}

	@NotNull
	public Repository2 addRepository(@NotNull final String name, @NotNull final File file, final boolean isGit) {
		lockWrite();
		try {
			Repository2 repository = new Repository2(name, file, isGit);
			registerRepository(repository);
			return repository;
		} finally {
			unlockWrite();
		}
	}

	@NotNull
	public Repository2 addRepositoryToGroup(@NotNull final String name, @NotNull final File file, final boolean isGit, @Nullable final Group group) {
		lockWrite();
		try {
			Repository2 repository = addRepository(name, file, isGit);
			moveToGroup(repository, group);
			return repository;
		} finally {
			unlockWrite();
		}
	}

	public void addGroup(@NotNull final Group group) {
		lockWrite();
		try {
			Assertions.assertTrue(!repositoriesByGroup.containsKey(group));
			repositoriesByGroup.put(group, new HashSet());
		} finally {
			unlockWrite();
		}

		for (Object o : copyListeners()) {
			RepositoryListener listener = (RepositoryListener) o;
			listener.onItemAdded(group);
		}
	}

	/**
	 * Removes a repository.
	 */
	public void removeRepository(@NotNull final Repository2 doomedRepository) {
		removeRepositoriesAndGroups(Collections.singleton(doomedRepository),
		    Collections.emptySet());
	}

	public void removeRepositoriesAndGroups(@NotNull final Set doomedRepositories,
	                                        @NotNull final Set doomedGroups)
	{
		final StringBuilder builder = new StringBuilder();
		builder.append("Removing");
		for (Object o1 : doomedRepositories) {
			Repository2 repository = (Repository2) o1;
			builder.append("\n repository: ");
			builder.append(repository);
		}
		for (Object o : doomedGroups) {
			Group group = (Group) o;
			builder.append("\n group: ");
			builder.append(group);
		}
		LOG.debug(builder);

		Set movedRepositories = new HashSet();
		lockWrite();
		try {
			for (Object o : doomedRepositories) {
				final Repository2 repository = (Repository2) o;
				unregisterRepository(repository);
			}
			for (Object o : doomedGroups) {
				final Group group = (Group) o;
				// Remove whole group
				movedRepositories.addAll((Collection) repositoriesByGroup.get(group));
				removeGroup(group);
			}
			movedRepositories.removeAll(doomedRepositories);
		} finally {
			unlockWrite();
		}

		// Report event
		for (Object o2 : copyListeners()) {
			RepositoryListener listener = (RepositoryListener) o2;
			listener.onItemsRemoved(doomedRepositories, doomedGroups, movedRepositories);
		}
	}

	public void moveToGroup(@NotNull final Repository2 repository, @Nullable final Group newGroup) {
		lockWrite();
		try {
			Assertions.assertTrue(groupByRepository.containsKey(repository));
			Assertions.assertTrue(repositoriesByGroup.containsKey(newGroup));

			final Group oldGroup = (Group) groupByRepository.put(repository, newGroup);
			if (newGroup == oldGroup) {
				return;
			}

			((Set) repositoriesByGroup.get(oldGroup)).remove(repository);
			((Set) repositoriesByGroup.get(newGroup)).add(repository);
		} finally {
			unlockWrite();
		}

		// Report event
		for (Object o : copyListeners()) {
			RepositoryListener listener = (RepositoryListener) o;
			listener.onItemChanged(repository);
		}
	}

	/**
	 * Returns true if there are currently no repositories managed by the manager.
	 *
	 * @return whether the manager is empty.
	 */
	public boolean isEmpty() {
		lockRead();
		try {
			return groupByRepository.isEmpty();
		} finally {
			unlockRead();
		}
	}

	public Set getRepositories() {
		lockRead();
		try {
			return new HashSet(groupByRepository.keySet());
		} finally {
			unlockRead();
		}
	}

	public Set getRepositoriesInGroup(@Nullable final Group group) {
		lockRead();
		try {
			Assertions.assertTrue(repositoriesByGroup.containsKey(group));
			return new HashSet((Collection) repositoriesByGroup.get(group));
		} finally {
			unlockRead();
		}
	}

	/**
	 * All groups.
	 *
	 * @return All {@link Group groups}. Note that groups without a repository are included.
	 */
	@NotNull
	public Set getGroups() {
		Set set;
		lockRead();
		try {
			set = new HashSet(repositoriesByGroup.keySet());
		} finally {
			unlockRead();
		}
		return set;
	}

	/**
	 * Return the group of a repository.
	 *
	 * @param repository repository
	 * @return its group
	 */
	@Nullable
	public Group getGroup(@NotNull final Repository2 repository) {
		lockRead();
		try {
			return (Group) groupByRepository.get(repository);
		} finally {
			unlockRead();
		}
	}

	/**
	 * Evaluates whether the user prefers git or hg by various heuristics:
	 * - First check whether the repositories to reopen at startup are all git or all hg.
	 * - Then use the most recently used repository.
	 * - Otherwise check whether the known repositories are mostly git or hg. Ties go to git.
	 */
	public boolean hasMostlyGitRepositories() {
		lockRead();
		try {
			if (reopenAtStartup.size() > 0) {
				// at least one repository
				boolean git = false;
				boolean hg = false;
				for (Object o : reopenAtStartup) {
					Repository2 repository = (Repository2) o;
					if (repository.isGit()) {
						git = true;
					} else {
						hg = true;
					}
				}
				if (!git || !hg) {
					return git;
				}
			}

			// recently used
			if (recentlyUsed.size() > 0) {
				return ((Repository2) recentlyUsed.get(0)).isGit(); // recently used have priority
			}

			// by known repositories
			int gitCount = 0;
			for (Object o1 : groupByRepository.keySet()) {
				Repository2 repository = (Repository2) (o1);
				if (repository.isGit()) {
					gitCount += 1;
				} else {
					gitCount -= 1;
				}
			}
			return gitCount >= 0; // on tie, assume git
		} finally {
			unlockRead();
		}
	}

	/**
	 * Returns a set of {@link Repository2}s that should be reopened at startup.
	 * This set is cleared when called.
	 *
	 * @return the modifiable set.
	 */
	@NotNull
	public Set drainReopenAtStartup() {
		Set result;
		lockWrite();
		try {
			result = new HashSet(reopenAtStartup);
			reopenAtStartup.clear();
		} finally {
			unlockWrite();
		}
		return result;
	}

	public void setReopenAtStartup(@NotNull final Set repositoriesThatAreOpen) {
		lockWrite();
		try {
			Assertions.assertTrue(groupByRepository.keySet().containsAll(repositoriesThatAreOpen));
			reopenAtStartup.clear();
			reopenAtStartup.addAll(repositoriesThatAreOpen);
		} finally {
			unlockWrite();
		}
	}

	public void updateReopenAtStartup() {
		lockWrite();
		try {
			reopenAtStartup.clear();
			for (Object o : groupByRepository.keySet()) {
				Repository2 repository = (Repository2) o;
				if (repository.isHidden()) {
					reopenAtStartup.add(repository);
				}
			}
		} finally {
			unlockWrite();
		}
	}

	/**
	 * The list of recently used repositories.
	 *
	 * @return the list, ordered from most-recent to least-recent
	 */
	public List getRecentlyUsed() {
		lockRead();
		try {
			return new ArrayList(recentlyUsed);
		} finally {
			unlockRead();
		}
	}

	public void save() throws IOException {
		lockRead();
		try {
			ObjectStore.saveDocument(ObjectStore.createDocument(this, "Repositories", registry, settings), file);
		} catch (PropertyException e) {
			Assertions.fail(e);
		} finally {
			unlockRead();
		}
	}

	@Nullable
	public Repository2 findRepository(@NotNull final File file) {
		lockRead();
		try {
			for (Object o : groupByRepository.keySet()) {
				Repository2 repository = (Repository2) o;
				if (Objects.equals(file, repository.getFile())) {
					return repository;
				}
			}
			return null;
		} finally {
			unlockRead();
		}
	}

	/**
	 * Checks whether a {@link norterex.Repository2} exists which is at the given file.
	 * If not, one is created and added with the given group.
	 *
	 * @param file          The filesystem path of the repository root.
	 * @param isGit         Whether the repository is a git repository.
	 * @param groupIfAbsent The group in which the repository is to be put if it did not exist.
	 * @return An existing or newly created repository.
	 */
	@NotNull
	public Repository2 getOrAddRepository(@NotNull final File file, final boolean isGit, @Nullable final Group groupIfAbsent) {
		lockWrite();
		try {
			Repository2 repository = findRepository(file);
			if (repository == null) {
				repository = createRepository(file, isGit);
				moveToGroup(repository, groupIfAbsent);
			}
			return repository;
		} finally {
			unlockWrite();
		}
	}

	public Repository2 getOrAddRepositoryWithLocator(@NotNull final File file, @NotNull final RepositoryLocator locator, @Nullable final Group groupIfAbsent) {
		lockWrite();
		try {
			Repository2 repository = findRepository(file);
			if (repository == null) {
				// Find the root file.
				BlockResult locateResult = locator.locate(file);
				boolean isGit = true;
				if (locateResult != null) {
					// Update using the result of the locator.
					File rootFile = (File) locateResult.getFirst();
					isGit = ((Boolean) locateResult.getSecond());
					repository = getOrAddRepository(rootFile, isGit, groupIfAbsent);
				} else {
					// Not located, so the given file is used as a git repository.
					repository = getOrAddRepository(file, isGit, groupIfAbsent);
				}
			}
			return repository;
		} finally {
			unlockWrite();
		}
	}

	public void addListener(@NotNull final RepositoryListener listener) {
		synchronized (listeners) {
			Assertions.assertTrue(!listeners.contains(listener));
			listeners.add(listener);
		}
	}

	public void removeListener(@NotNull final RepositoryListener listener) {
		synchronized (listeners) {
			Assertions.assertTrue(listeners.contains(listener));
			listeners.remove(listener);
		}
	}

	/**
	 * Changes the hidden state of several repositories.
	 */
	public void setRepositoriesHidden(@NotNull final Set changedRepositories,
	                                  final boolean isHidden)
	{
		lockWrite();
		try {
			for (Object o : changedRepositories) {
				final Repository2 repository = (Repository2) o;
				repository.setHidden(isHidden);
			}

			if (isHidden) {
				addRecentlyUsed(changedRepositories);
			}
		} finally {
			unlockWrite();
		}

		for (Object o1 : copyListeners()) {
			RepositoryListener listener = (RepositoryListener) o1;
			listener.onRepositoriesHiddenChanged(changedRepositories, isHidden);
		}
	}

	/**
	 * Move repositories to the beginning of the recently used list.
	 *
	 * @param repositories repositories to move
	 */
	public void addRecentlyUsed(@NotNull final Set repositories) {
		lockWrite();
		try {
			Assertions.assertTrue(!repositories.contains(null));
			Assertions.assertTrue(groupByRepository.keySet().containsAll(repositories));

			recentlyUsed.removeAll(repositories);

			final List list = new ArrayList(repositories);
			Collections.sort(list, RepositoryComparator.INSTANCE);
			recentlyUsed.addAll(0, list);
		} finally {
			unlockWrite();
		}
	}

	public void renameItem(@NotNull final NamedItem item, final String newName) {
		lockWrite();
		try {
			Assertions.assertTrue(groupByRepository.containsKey(item) || repositoriesByGroup.containsKey(item));
			item.setName(newName);
		} finally {
			unlockWrite();
		}

		for (Object o : copyListeners()) {
			RepositoryListener listener = (RepositoryListener) o;
			listener.onItemChanged(item);
		}
	}

	public void setRepositoriesFavorite(final Set repositories, final boolean isFavorite) {
		List changed = new ArrayList();

		lockWrite();
		try {
			Assertions.assertTrue(groupByRepository.keySet().containsAll(repositories));
			for (Object o : repositories) {
				Repository2 repository = (Repository2) o;
				if (repository.isFavorite() == isFavorite) {
					continue;
				}
				repository.setFavorite(isFavorite);
				changed.add(repository);
			}
		} finally {
			unlockWrite();
		}

		List listenerList = copyListeners();
		for (Object aChanged : changed) {
			Repository2 repository = (Repository2) aChanged;
			for (Object o1 : listenerList) {
				RepositoryListener listener = (RepositoryListener) o1;
				listener.onRepositoryFavoriteChanged(repository, isFavorite);
			}
		}
	}

	@Nullable
	public Group getGroupOf(@Nullable final RepositoryTracker treeEntryData) {
		if (treeEntryData == null) {
			return null;
		}

		RepoListSelection target = treeEntryData.getStateSnapshot();
		Repository2 repository = target.getRepository();
		if (repository != null) {
			return getGroup(repository);
		} else {
			return target.getGroup();
		}
	}

	/**
	 * Creates a new object of type {@link Repository2}.
	 *
	 * @param isGit Whether the repository is a git repository.
	 * @return the created repository
	 */
	@NotNull
	private Repository2 createRepository(@NotNull final File file, boolean isGit) {
		final String name = deriveRepositoryName(file);
		final Repository2 repository = new Repository2(name, file, isGit);

		Assertions.assertTrue(!groupByRepository.containsKey(repository));
		groupByRepository.put(repository, null);
		((Set) repositoriesByGroup.get(null)).add(repository);

		// Report event
		for (Object o : copyListeners()) {
			RepositoryListener listener = (RepositoryListener) o;
			listener.onItemAdded(repository);
		}

		return repository;
	}

	private void registerRepository(@NotNull final Repository2 repository) {
		Assertions.assertTrue(!groupByRepository.containsKey(repository));
		groupByRepository.put(repository, null);
		((Set) repositoriesByGroup.get(null)).add(repository);

		// Report event
		for (Object o : copyListeners()) {
			RepositoryListener listener = (RepositoryListener) o;
			listener.onItemAdded(repository);
		}
	}

	private void removeGroup(@NotNull final Group group) {
		final Set repositories = (Set) Assertions.assertNotNull(repositoriesByGroup.remove(group));
		final Set rootSet = (Set) (repositoriesByGroup.get(null));
		for (Object repository : repositories) {
			groupByRepository.put(repository, null);
			rootSet.add(repository);
		}
	}


	/**
	 * Returns a copy of the list of listeners.
	 *
	 * @return the newly allocated list.
	 */
	private List copyListeners() {
		synchronized (listeners) {
			return new ArrayList(listeners);
		}
	}

	/**
	 * Generates a name for repository from folder by taking its name.
	 *
	 * @param file directory where repository is located
	 * @return name of repository
	 */
	@NotNull
	private String deriveRepositoryName(@NotNull final File file) {
		String name = file.getName();
		if (name.length() == 0) {
			// drive root
			name = file.getAbsolutePath(); // e.g. "C:\"
		}

		if (MAKE_NAME_UNIQUE) {
			if (hasRepositoryNamed(name)) {
				int max = 2;
				while (true) {
					String candidate = name + " " + max;
					if (!hasRepositoryNamed(candidate)) {
						name = candidate;
						break;
					}
					++max;
				}
			}
		}
		return name;
	}

	/**
	 * Returns true if a repository with <code>name</code> exists.
	 */
	private boolean hasRepositoryNamed(@NotNull final String name) {
		for (Object o : groupByRepository.keySet()) {
			Repository2 repository = (Repository2) o;
			if (Objects.equals(repository.getName(), name)) {
				return true;
			}
		}
		return false;
	}

	private void unregisterRepository(@NotNull final Repository2 repository) {
		Assertions.assertTrue(groupByRepository.containsKey(repository));
		Group group = (Group) groupByRepository.remove(repository);
		((Set) repositoriesByGroup.get(group)).remove(repository);
		reopenAtStartup.remove(repository);
		recentlyUsed.remove(repository);
	}

	private List sortRepositories(final Set repositorySet) {
		final List list = new ArrayList(repositorySet);
		Collections.sort(list, RepositoryComparator.INSTANCE);
		return list;
	}

	@NotNull
	private static Registry createRegistry(final File file, final PathMacroOptions settings) {
		RegistryBuilder registryBuilder = new RegistryBuilder();
		registryBuilder.register("Repositories", RepositoryManager.class, () -> new RepositoryManager(file, registryBuilder, settings));
		registryBuilder.register("Repository", Repository2.class, () -> new Repository2());
		registryBuilder.register("Group", Group.class, () -> new Group());
		registryBuilder.register("RepositoryToGroup", RepositoryToGroup.class, () -> new RepositoryToGroup());
		return registryBuilder;
	}

	@Override
	public void writeTo(@NotNull final PropWriter writer) throws PropertyException {
		writer.writeObjects("repositories", sortRepositories(groupByRepository.keySet()));

		List groupList = new ArrayList(repositoriesByGroup.keySet());
		groupList.remove(null);
		Collections.sort(groupList, RepositoryComparator.INSTANCE);
		writer.writeObjects("groups", groupList);

		List mapping = new ArrayList();
		for (Object o2 : groupByRepository.entrySet()) {
			Map.Entry entry = (Map.Entry) o2;
			Group group = (Group) entry.getValue();
			if (group == null) {
				continue;
			}
			mapping.add(new RepositoryToGroup((Repository2) entry.getKey(), group));
		}
		writer.writeObjects("mapping", mapping);

		writer.writeReferences("reopenAtStartup", sortRepositories(reopenAtStartup));
		writer.writeReferences("recentlyUsed", recentlyUsed);
	}

	@Override
	public void readFrom(@NotNull final PropReader reader) throws PropertyException {
		final List repositories = new ArrayList();
		final List groups = new ArrayList();
		final List mapping = new ArrayList();
		reader.readObjects("repositories", repositories);
		reader.readObjects("groups", groups);
		reader.readObjects("mapping", mapping);

		groupByRepository.clear();
		repositoriesByGroup.clear();
		repositoriesByGroup.put(null, new HashSet());

		for (Object repository1 : repositories) {
			Repository2 repository = (Repository2) repository1;
			if (repository.getRawFile() == null) {
				continue;
			}
			registerRepository(repository);
		}

		for (Object group1 : groups) {
			Group group = (Group) group1;
			addGroup(group);
		}

		for (Object aMapping : mapping) {
			RepositoryToGroup repositoryToGroup = (RepositoryToGroup) aMapping;
			moveToGroup(repositoryToGroup.repository, repositoryToGroup.group);
		}

		reader.readReferences("reopenAtStartup", reopenAtStartup);
		ListUtil.removeNulls(reopenAtStartup);
		reader.readReferences("recentlyUsed", recentlyUsed);
		ListUtil.removeNulls((Collection) recentlyUsed);
	}
}
