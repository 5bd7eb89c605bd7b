package norterex;

// Creates the matchers a path column uses to find and highlight the filter text in the paths it shows.
public interface MatcherFactory {
}
