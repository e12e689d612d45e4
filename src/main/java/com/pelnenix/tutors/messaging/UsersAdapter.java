/*
 * Backs the user-picking RecyclerView. It holds the list of users given through setData, can put
 * one header view in front of them, and binds each user row to an avatar and a display name.
 * Clicks on rows and on the header are forwarded to a UsersAdapterListener. The current search
 * term is stored here for the SearchListAdapter interface.
 */
package com.pelnenix.tutors.messaging;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.search.SearchListAdapter;
import com.pelnenix.tutors.views.TutorAvatarView;

import java.util.ArrayList;
import java.util.List;

public class UsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SearchListAdapter<User> {

  /**
   * Caches the avatar and name views of one user_item row, so binding does not look them up again.
   */
  public static class UserViewHolder extends RecyclerView.ViewHolder {
    TutorAvatarView avatarView;
    TextView name;

    public UserViewHolder(View itemView) {
      super(itemView);
      avatarView = (TutorAvatarView)itemView.findViewById(R.id.user_item_avatar);
      name = (TextView)itemView.findViewById(R.id.user_item_name);
    }
  }

  /**
   * Wraps the single header view that was passed to setHeaderView.
   */
  public static class HeaderViewHolder extends RecyclerView.ViewHolder {
    View container;

    public HeaderViewHolder(View headerView) {
      super(headerView);
      container = headerView;
    }

  }

  private static final int ITEM_TYPE_NORMAL = 0;
  private static final int ITEM_TYPE_HEADER = 1;
  /**
   * This is volatile, so a term written on one thread is seen by reads on another. It starts
   * empty.
   */
  private volatile String mCurrentSearchTerm = "";
  private View mHeaderView;

  /**
   * setData replaces the whole list, so this can end up being the caller's own list rather than a
   * copy.
   */
  private List<User> users = new ArrayList<User>();
  private UsersAdapterListener mListener;

  /**
   * The listener may be null, and then clicks are ignored.
   */
  public UsersAdapter(UsersAdapterListener listener, List<User> data) {
    if(data != null) {
      setData(data);
    }
    mListener = listener;
  }

  public UsersAdapter(UsersAdapterListener listener) {
    this(listener, null);
  }

  // region ListAdapter
  @Override
  public void clear() {
    users.clear();
    notifyDataSetChanged();
  }

  @Override
  public void setData(List<User> newData) {
    // The reference is stored as it is, so later changes to newData show up here, and clear()
    // empties the caller's list too.
    users = newData;
    notifyDataSetChanged();
  }

  public void setHeaderView(View header) {
    mHeaderView = header;
  }

  @Override
  public int getItemViewType(int position) {
    // Only position 0 can be the header, and only when a header view is set.
    return (mHeaderView != null && position == 0) ? ITEM_TYPE_HEADER : ITEM_TYPE_NORMAL;
  }

  @Override
  public int getItemCount() {
    // The header adds one item to the count. For example, 3 users with a header give 4 items.
    return mHeaderView == null ? users.size() : users.size() + 1;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;

    switch (viewType) {
      case ITEM_TYPE_HEADER:
        // Every header holder wraps the same view instance, so the header is never inflated here.
        holder = new HeaderViewHolder(mHeaderView);
        break;
      case ITEM_TYPE_NORMAL:
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_item, parent, false);
        holder = new UserViewHolder(v);
        break;
    }

    // Only the two types from getItemViewType reach this method; any other value would return
    // null.
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof UserViewHolder) {
      bindUserViewHolder((UserViewHolder)holder, position);
    } else {
      bindHeaderView((HeaderViewHolder) holder);
    }
  }

  private void bindUserViewHolder(UserViewHolder holder, int position) {
    // With a header, list positions are one ahead of users: position 3 reads users.get(2).
    final User user = users.get(mHeaderView != null ? position - 1 : position);

    // A new listener on each bind captures this row's user, so a recycled row reports the user it
    // currently shows.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Logger.d();
        if (mListener != null) {
          mListener.onUserSelected(user);
        }
      }
    });

    holder.avatarView.setPlaceHolder(user.displayableName(), user._id);

    // The picture is set only when the user has a tutor profile with a URL. Otherwise the
    // placeholder built from the name and _id stays.
    if (user.tutorProfile != null && user.tutorProfile.pictureUrl != null) {
      holder.avatarView.setImageUrl(user.tutorProfile.pictureUrl);
    }

    holder.name.setText(user.displayableName());
  }

  private void bindHeaderView(HeaderViewHolder holder) {
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Logger.d();
        if (mListener != null) {
          mListener.onHeaderSelected();
        }
      }
    });
  }
  // endregion

  // region Interface SearchListAdapter<User>
  public String getCurrentSearchTerm() {
    return mCurrentSearchTerm;
  }

  public void setCurrentSearchTerm(String currentSearchTerm) {
    this.mCurrentSearchTerm = currentSearchTerm;
  }
  //endregion
}
