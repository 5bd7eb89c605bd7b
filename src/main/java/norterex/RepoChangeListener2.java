/*
 * Repository listener that refreshes the owning frame's repository view when hidden flags change,
 * or when a changed item is currently selected. Additions, removals and favorite changes are
 * ignored.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

class RepoChangeListener2 implements  RepositoryListener
{

  final MainFrame owner;


  RepoChangeListener2( MainFrame owner )
  {
    this.owner = owner;
  }

  @Override
  public void onRepositoriesHiddenChanged( @NotNull Set entries, boolean hidden )
  {
    owner.refreshRepositories();
  }


  @Override
  public void onItemAdded( @NotNull NamedItem item )
  {
  }


  @Override
  public void onRepositoryFavoriteChanged( @NotNull Repository2 repository, boolean isFavorite )
  {
  }


  @Override
  public void onItemChanged( @NotNull NamedItem item )
  {
    // Changes to items that are not selected do not trigger a refresh.
    if( owner.getRepositoryState().getSelectedItems().contains( item ) )
    {
      owner.refreshRepositories();
    }
  }


  @Override
  public void onItemsRemoved( @NotNull Set removedItems, @NotNull Set projects, @NotNull Set groups )
  {
  }

}
