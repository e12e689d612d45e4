package com.pelnenix.tutors.messaging;

import com.pelnenix.tutors.models.User;

/**
 * Listeners will get notifications when user selects particular items in the UserAdapter.
 */
public interface UsersAdapterListener {
  /**
   * Notifies when a user is selected in the list.
   */
  void onUserSelected(User user);

  /**
   * Notifies when user selects the header.
   */
  void onHeaderSelected();
}
