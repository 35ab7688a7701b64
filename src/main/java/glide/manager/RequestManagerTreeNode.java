/*
 * Declares one query that returns a non-null set of Glide request managers.
 */
package glide.manager;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestManager;

import java.util.Set;

public interface RequestManagerTreeNode {

    @NonNull
    Set<RequestManager> getDescendants();
}
