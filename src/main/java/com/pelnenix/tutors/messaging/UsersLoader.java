package com.pelnenix.tutors.messaging;

import android.content.Context;
import android.support.v4.content.Loader;

import com.activeandroid.loaders.ModelLoader;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.search.SearchListLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Users loader for select.
 */
public class UsersLoader extends SearchListLoader<User> {
  /**
   * Excludes the current user and superusers. The single ? is bound to currentUserId.
   */
  private static final String WHERE_USER = String.format(Locale.US, "(%s <> ?) AND (%s <> 1)", "_id", "is_superuser");
  private static final String WHERE_FIRST_LAST_NAMES = String.format(Locale.US, "(%s LIKE ? OR %s LIKE ?)", "first_name", "last_name");

  private int currentUserId;

  private StringBuilder queryBuilder;
  private List<String> queryArgs;

  public UsersLoader(Context context, UsersAdapter adapter, int currentUserId) {
    super(context, adapter);

    this.currentUserId = currentUserId;

    queryBuilder = new StringBuilder(WHERE_USER);
    queryArgs = new ArrayList<>();
  }

  @Override
  protected Loader<List<User>> newLoader(String searchTerm) {

    // This first argument pairs with the _id placeholder in WHERE_USER, so it must be added before
    // the keyword arguments.
    queryArgs.add(String.valueOf(currentUserId));

    // Every space-separated word must match the first or the last name. For example, "ann lee"
    // gives the args currentUserId, %ann%, %ann%, %lee%, %lee%. An empty term yields one "%%" word.
    String[] keywords = searchTerm.split(" ");
    for (String word : keywords) {
      queryBuilder.append(" AND ");
      queryBuilder.append(WHERE_FIRST_LAST_NAMES);

      String keyword = "%" + word + "%";

      queryArgs.add(keyword);
      queryArgs.add(keyword);
    }

    From from = new Select()
        .from(User.class)
        .where(queryBuilder.toString(), queryArgs.toArray())
        .orderBy("first_name");

    // Truncate back to WHERE_USER and clear the args so the next call starts fresh. This is safe
    // here because toString() and toArray() already made copies.
    queryBuilder.delete(WHERE_USER.length(), queryBuilder.length());
    queryArgs.clear();

    ModelLoader<User> userModelLoader = new ModelLoader<>(context, User.class, from, true);
    userModelLoader.setUpdateThrottle(500);

    return userModelLoader;
  }
}
