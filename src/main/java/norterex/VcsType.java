/*
 * Lists three version control kinds, each with one label string that getLabel and getKind both
 * return.
 */
package norterex;

public enum VcsType {
	GIT("Git"), HG("Mercurial"), SVN("SVN");
	
	private final String label;
	
	VcsType(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}

	public String getKind() {
		return label;
	}
}
