/*
 * Contract for one rebase step: its commits, an optional message, and an edit flag.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RebaseStep
{
	@NotNull
	List getCommits();
	
	@Nullable
	String getMessage();
	
	boolean isEdit();
}
