/*
 * Rebase action that continues a stopped rebase. Unlike the abort and skip actions, it overrides
 * createTask. When RebaseContinueHandler.createTask returns a task, the base class runs it on the
 * event thread instead of asking for confirmation. Otherwise the confirmed path builds a
 * RebaseContinueHandler from the options and the hierarchy's certificate store.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ContinueRebaseAction2 extends RebaseAction2
{

	final RebaseOptions options;
	
	ContinueRebaseAction2( String message, String icon, String buttonText, CommitSelectionModel selection, ActionHierarchy hierarchy, RebaseOptions options )
	{
		super( message, icon, buttonText, selection, hierarchy, null );
		this.options = options;
	}
	
	@Override
	@Nullable
	protected EdtTask createTask( ConnectionSettings connection )
	{
		return RebaseContinueHandler.createTask( connection );
	}
	
	@Override
	@NotNull
	protected RebaseHandler createHandler( RepoModel repo )
	{
		// context is the ActionHierarchy field inherited from RebaseAction2.
		RebaseContinueHandler handler = new RebaseContinueHandler( repo, this.options, context.getCertificateStore() );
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
