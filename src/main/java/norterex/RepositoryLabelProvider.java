package norterex;

import java.util.Map;

import com.miratra.norterex.Images;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RepositoryLabelProvider {
   private static final String DEFAULT_FAVORITE_SUFFIX = (new FavoriteSuffixProperty()).getValue();
   private static final boolean DEFAULT_SHOW_PATH = (new ShowPathProperty()).getValue();
   private static final PathFormatter PATH_FORMATTER;
   private static final Drawable ICON_HIDDEN;
   private static final Drawable ICON_VISIBLE;
   private static final Drawable ICON_CHANGED;
   private static final Drawable STYLE_OUTGOING;
   private static final Drawable STYLE_INCOMING;
   private static final Drawable STYLE_OUTGOING_INCOMING;
   protected final RepositoryStatusProvider statusSource;
   private final LayeredIcon iconGroup;
   private final IconLayer iconState;
   private final IconLayer textState;

   protected abstract Drawable createNodeLabel(Revision revision, @Nullable Repository2 repository, LabelContext context);

   protected abstract void describeNodeLabel(Revision revision, LabelContext context, @Nullable Repository2 repository, RichText text);

   protected abstract void describeNodeRepository(Revision revision, @Nullable Repository2 repository, RichText text);

   protected RepositoryLabelProvider(@NotNull RepositoryStatusProvider statusSource) {
      this.statusSource = statusSource;
      this.iconGroup = LayeredIcon.create(ICON_HIDDEN, 0, 0);
      this.iconState = this.iconGroup.addLayer();
      this.textState = this.iconGroup.addLayer();
   }

   @Nullable
   public final Drawable createLabel(RepositoryNode node, LabelContext context) {
      Repository2 repository = node.getRepository();
      boolean refreshing = repository != null && this.statusSource.isRefreshing(repository.getDirectory());
      if (refreshing) {
         this.iconState.setIcon(new Drawable(Images.getRefreshingImage()));
         this.textState.setVisible(false);
         this.iconGroup.setAlpha(255);
         return this.iconGroup;
      } else {
         Revision revision = node.getRevision();
         RepositoryStatusProvider.Status status;
         if (revision != null) {
            return this.createNodeLabel(revision, repository, context);
         } else {
            if (repository != null) {
               status = this.statusSource.getStatus(repository.getDirectory(), false);
               this.iconState.setIcon(status != null && status.isChangedLocally() ? ICON_CHANGED : (repository.exists() ? ICON_HIDDEN : ICON_VISIBLE));
               this.applyStatusIcon(status != null && status.getOutgoingCount() > 0, status != null && (status.getIncomingCount() > 0 || status.hasRemoteChanges()), this.textState);
               // Repositories that are not available are drawn half transparent
               this.iconGroup.setAlpha(repository.exists() ? 255 : 128);
            } else {
               if (node.getGroup() != null) {
                  return null;
               }

               return null;
            }

            return this.iconGroup;
         }
      }
   }

   public final void describeNode(RepositoryNode node, LabelContext context, RichText text, Map<Repository2, RepositoryNode> openRepositories, boolean gitByDefault) {
      String name = node.getName();
      Revision revision = node.getRevision();
      NamedItem item = node.getItem();
      if (item instanceof Repository2) {
         Repository2 repository = (Repository2)item;
         if (openRepositories.get(repository) != null) {
            text.appendBold(name);
            if (revision != null) {
               this.appendFavorite(repository, text);
               this.describeNodeLabel(revision, context, repository, text);
               this.appendPath(text, repository);
               return;
            }
         } else if (repository.exists()) {
            text.appendEmphasis(name);
         } else {
            text.append(name);
         }

         this.appendFavorite(repository, text);
         text.setStyle(Styles.infoStyle);
         text.append(" ");

         RepositoryStatusProvider.Status status = this.statusSource.getStatus(repository.getDirectory(), false);
         boolean bare = status != null && status.isBare();
         String branch = status != null ? status.getBranch() : null;
         if (bare) {
            text.append("<bare>");
         } else if (branch != null) {
            text.append("(");
            if (branch.length() > 0) {
               text.append(branch);
            } else {
               text.append("?");
            }

            text.append(")");
         }

         // The repository type is only shown when it differs from the default
         if (repository.isGit() != gitByDefault) {
            text.append(repository.isGit() ? " Git" : " Hg");
         }

         this.appendPath(text, repository);
      } else {
         text.append(name);
      }

      if (revision != null) {
         this.describeNodeLabel(revision, context, null, text);
      }

   }

   public final void describeRepository(RepositoryNode node, RichText text) {
      Revision revision = node.getRevision();
      Repository2 repository = node.getRepository();
      if (revision != null) {
         this.describeNodeRepository(revision, repository, text);
      } else {
         if (repository == null) {
            return;
         }

         RepositoryStatusProvider.Status status = this.statusSource.getStatus(repository.getDirectory(), false);
         if (status != null && status.isChangedLocally()) {
            text.appendBold("Changed locally");
            text.append(", open repository for details");
            text.appendLineBreaks(1);
         }

         TextLabels.appendLabel(repository.isGit() ? "Git Repository" : "Hg Repository", text);
         text.append(PathFormatter.getInstance().shorten(repository.getDirectory().getAbsolutePath()));
         if (status != null) {
            String branch = status.getBranch();
            if (branch != null) {
               text.appendLineBreaks(1);
               TextLabels.appendLabel("Branch", text);
               text.append(branch);
            }

            int incoming = status.getIncomingCount();
            if (incoming > 0) {
               text.appendLineBreaks(1);
               TextLabels.appendLabel("Incoming Changes", text);
               text.append(incoming + " commit");
               if (incoming > 1) {
                  text.append("s");
               }

               text.append(" to merge/rebase");
            } else if (status.hasRemoteChanges()) {
               text.appendLineBreaks(1);
               text.append("The remote repository contains new commits.");
            }

            int outgoing = status.getOutgoingCount();
            if (outgoing > 0) {
               text.appendLineBreaks(1);
               TextLabels.appendLabel("Outgoing Changes", text);
               text.append(outgoing + " commit");
               if (outgoing > 1) {
                  text.append("s");
               }

               text.append(" to push");
            }
         }
      }

   }

   protected final void applyStatusIcon(boolean hasOutgoing, boolean hasIncoming, IconLayer layer) {
      if (hasOutgoing && hasIncoming) {
         layer.setIcon(STYLE_OUTGOING_INCOMING);
      } else if (hasOutgoing) {
         layer.setIcon(STYLE_OUTGOING);
      } else if (hasIncoming) {
         layer.setIcon(STYLE_INCOMING);
      }

      layer.setVisible(hasIncoming || hasOutgoing);
   }

   private void appendPath(RichText text, Repository2 repository) {
      if (DEFAULT_SHOW_PATH) {
         text.append(" ");
         text.append(PATH_FORMATTER.shorten(repository.getDirectory().getAbsolutePath()));
      }

   }

   private void appendFavorite(Repository2 repository, RichText text) {
      if (repository.isFavorite()) {
         text.append(DEFAULT_FAVORITE_SUFFIX, Styles.favoriteStyle);
      }

   }

   static {
      PATH_FORMATTER = PathFormatter.getInstance();
      ICON_HIDDEN = Icons.repositoryIcons().getIcon(2, 0);
      ICON_VISIBLE = Icons.repositoryIcons().getIcon(2, 3);
      ICON_CHANGED = Icons.repositoryIcons().getIcon(2, 7);
      STYLE_OUTGOING = Icons.overlayIcons().getIcon(0, 0);
      STYLE_INCOMING = Icons.overlayIcons().getIcon(0, 1);
      STYLE_OUTGOING_INCOMING = Icons.overlayIcons().getIcon(0, 2);
   }
}
