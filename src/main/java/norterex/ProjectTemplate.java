/*
 * Expands path, version and URL templates into one ProjectEntry per project by replacing every
 * %PROJECT% with the project name; without a project list it makes a single entry from the raw
 * templates.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectTemplate {
  private final String pathTemplate;
  private final List<String> projects;
  private final List<ProjectEntry> entries;

  public ProjectTemplate(@NotNull String pathTemplate, @NotNull String versionTemplate, @Nullable String urlTemplate, @Nullable String pushUrlTemplate, @Nullable String browseUrlTemplate, @Nullable List<String> projects) throws NorteRexIOException {
    this.pathTemplate = pathTemplate;
    this.projects = projects;
    this.entries = new ArrayList<>();
    // Null projects gives one unexpanded entry; an empty list gives none. With projects core and
    // ui and path repos/%PROJECT%, the entries get paths repos/core and repos/ui; null URL
    // templates stay null.
    if (projects == null) {
      entries.add(new ProjectEntry(pathTemplate, versionTemplate, urlTemplate, pushUrlTemplate, browseUrlTemplate));
    } else {
      for (String project : projects) {
        String path = this.pathTemplate.replace("%PROJECT%", project);
        String version = versionTemplate.replace("%PROJECT%", project);
        String url = urlTemplate != null ? urlTemplate.replace("%PROJECT%", project) : null;
        String pushUrl = pushUrlTemplate != null ? pushUrlTemplate.replace("%PROJECT%", project) : null;
        String browseUrl = browseUrlTemplate != null ? browseUrlTemplate.replace("%PROJECT%", project) : null;
        entries.add(new ProjectEntry(path, version, url, pushUrl, browseUrl));
      }
    }
  }

  public @NotNull String getPathTemplate() {
    return pathTemplate;
  }

  /**
   * Read-only view over the constructor's list, whereas getEntries returns the mutable entry list
   * itself.
   */
  public @Nullable List<String> getProjects() {
    return projects != null ? Collections.unmodifiableList(projects) : null;
  }

  public List<ProjectEntry> getEntries() {
    return entries;
  }
}
