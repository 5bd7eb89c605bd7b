/*
 * Base for the continue, skip and abort rebase actions. The action is enabled only for a single
 * selected repository in the REBASING state. Execution checks that the repository can run the
 * command and is connected. It then either runs a subclass-supplied EDT task, or asks for
 * confirmation and gives the dialog a RebaseActionTask that later calls createHandler and submits
 * the handler. Subclasses forward their Object-typed isEnabled and execute to the typed methods
 * here.
 */
package norterex;

import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RebaseAction2 extends SelectionAction implements GuiAction
{

	private final String message;
	
	private final String icon;
	
	private final String buttonText;
	
	/**
	 * Shared with subclasses and RebaseActionTask, which read its certificate store, executor and
	 * scope.
	 */
	protected final ActionHierarchy context;
	
	/**
	 * Each factory fixes the confirmation text, description and button label for one subclass.
	 * Options are null-checked here because the subclass constructors store them without a check.
	 */
	public static RebaseAction2 createContinue( CommitSelectionModel selection, @NotNull RebaseOptions options, ActionHierarchy hierarchy )
	{
		if ( options == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
		}
		else
		{
			return new ContinueRebaseAction2( "Do you want to continue the rebase?", RebaseTexts.getContinueDescription(), "Continue Rebase", selection, hierarchy, options );
		}
	}
	
	public static RebaseAction2 createSkip( CommitSelectionModel selection, @NotNull RebaseOptions options, ActionHierarchy hierarchy )
	{
		if ( options == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
		}
		else
		{
			return new SkipPatchAction( "Do you want to skip the current patch during the rebase?", RebaseTexts.getSkipDescription(), "Skip Patch", selection, hierarchy, options );
		}
	}
	
	public static RebaseAction2 createAbort( CommitSelectionModel selection, @NotNull RebaseOptions options, ActionHierarchy hierarchy )
	{
		if ( options == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "1" ) );
		}
		else
		{
			return new AbortRebaseAction( "Do you want to abort this rebase?", RebaseTexts.getAbortDescription(), "Abort Rebase", selection, hierarchy, options );
		}
	}
	
	private RebaseAction2( String message, String icon, String buttonText, CommitSelectionModel selection, ActionHierarchy hierarchy )
	{
		super( selection, hierarchy );
		this.context = hierarchy;
		this.message = message;
		this.icon = icon;
		this.buttonText = buttonText;
		this.updateState();
	}
	
	protected boolean isEnabled( @NotNull CommitSelectionModel selection )
	{
		if ( selection == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		}
		else
		{
			RepoModel repo = selection.getSingleSelection();
			// A null single selection disables the action. Otherwise only the exact REBASING state
			// enables it, so states such as REBASING_INTERACTIVE or REBASING_MERGE leave it
			// disabled.
			return repo == null ? false : repo.getState() == RepositoryState.REBASING;
		}
	}
	
	protected void executeAction( @NotNull CommitSelectionModel selection )
	{
		if ( selection == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		}
		else
		{
			RepoModel repo = Assertions.assertNotNull( selection.getSingleSelection() );
			CertificateStore progress = context.getCertificateStore();
			if ( !canExecute( repo, RebaseTexts.getRebaseLabel(), progress ) )
			{
				return;
			}
			else if ( !BackgroundAction.checkConnection( (ConnectionSettings) repo, RebaseTexts.getRebaseLabel(), progress ) )
			{
				return;
			}
			else
			{
				// Both this call and the connection check cast the repository to
				// ConnectionSettings, so the selected RepoModel must implement it.
				EdtTask task = this.createTask( (ConnectionSettings) repo );
				if ( task != null )
				{
					task.runInEdt( progress );
				}
				else
				{
					// Without a task, the user confirms first. The dialog is given a
					// RebaseActionTask that asks this action for its handler only after
					// confirmation.
					new ConfirmDialog( RebaseTexts.getRebaseLabel(), this.message, this.icon, this.buttonText, false, null, progress ).show( new RebaseActionTask( this, repo ) );
				}
			}
		}
	}
	
	protected abstract @NotNull RebaseHandler createHandler( RepoModel repo );
	
	/**
	 * Returning null sends the action through the confirmation dialog. Of the three factory-built
	 * actions, only the continue action overrides this.
	 */
	@Nullable
	protected EdtTask createTask( ConnectionSettings connection )
	{
		return null;
	}
	
	@Override
	protected boolean isEnabled( @NotNull Object item )
	{
		if ( item == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		}
		else
		{
			return this.isEnabled( (CommitSelectionModel) item );
		}
	}
	
	@Override
	protected void execute( @NotNull Object target )
	{
		if ( target == null )
		{
			throw new IllegalArgumentException( String.format( "Argument %s for @NotNull parameter must not be null", "0" ) );
		}
		else
		{
			this.executeAction( (CommitSelectionModel) target );
		}
	}
	
	/**
	 * The last parameter is ignored. It only makes this constructor distinct from the private one,
	 * so same-package subclasses can reach it.
	 */
	RebaseAction2( String message, String icon, String buttonText, CommitSelectionModel selection, ActionHierarchy hierarchy, ContinueRebaseAction2 unused )
	{
		this( message, icon, buttonText, selection, hierarchy );
	}
}
