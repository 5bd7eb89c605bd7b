/*
 * Integer property with a minimum of one and a default of three, used as the comment fetch limit.
 */
package norterex;

import com.miratra.core.prop.QPropDescI;

final class CommentPageLimit
  extends com.miratra.core.prop.@QPropDescI(key="github.commentPageLimit", min=1, def=3, desc="The number of objects per page retrieved from the server.") IntProperty {}
