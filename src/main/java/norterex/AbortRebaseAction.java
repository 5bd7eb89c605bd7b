/*
 * Rebase action that aborts a rebase in progress. The base class decides when it is enabled and
 * runs the confirmation flow, and this subclass only supplies a RebaseAbortHandler built from the
 * stored options.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class AbortRebaseAction extends RebaseAction2
{

	final RebaseOptions options;
	
	AbortRebaseAction( String message, String icon, String buttonText, CommitSelectionModel selection, ActionHierarchy hierarchy, RebaseOptions options )
	{
		// The null last argument selects the package-private base constructor. That constructor
		// forwards to the private one, which sets the fields and calls updateState before options
		// is assigned here.
		super( message, icon, buttonText, selection, hierarchy, null );
		this.options = options;
	}
	
	@Override
	@NotNull
	protected RebaseHandler createHandler( RepoModel repo )
	{
		RebaseAbortHandler handler = new RebaseAbortHandler( repo, this.options );
		if ( handler == null )
		{
			throw new IllegalStateException( String.format( "@NotNull method must not return null" ) );
		}
		else
		{
			return handler;
		}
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
			return super.isEnabled( (CommitSelectionModel) item );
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
			super.executeAction( (CommitSelectionModel) target );
		}
	}
}
