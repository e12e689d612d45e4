/*
 * Shows one messaging conversation with another user. It resolves a recipient from saved state or
 * launch extras, lists that conversation's stored messages through a database loader, and sends
 * typed text to the server. Each message is saved locally before it is posted, then saved again
 * with the server's id, time and state. When no server conversation exists yet, the recipient
 * carries a negative id derived from the user's id. After the first delivery a fetched connection
 * replaces it, stored messages are moved to the real id, and polling starts. Polling otherwise
 * runs between onStart and onStop.
 */
package com.pelnenix.tutors.messaging;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.loaders.ModelLoader;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.analytics.MessagingAnalytics;
import com.pelnenix.tutors.animators.ScaleMessageViewAnimator;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.main.MainActivity;
import com.pelnenix.tutors.models.Connection;
import com.pelnenix.tutors.models.Message;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.networking.RxApiClient;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.persistence.UserInfo;
import com.pelnenix.tutors.utils.ErrorLoggingObserver;
import com.pelnenix.tutors.views.TutorAvatarView;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click, loader and text listener, so the send button, the message query and the
 * input field all call back into this instance.
 */
public class ConversationActivity extends PelnenixTutorsActivity implements View.OnClickListener,
    LoaderManager.LoaderCallbacks<List<Message>>, TextWatcher {

  public static final String EXTRA_DATA_CONNECTION = "ConversationActivity.ExtraDataConnection";
  public static final String EXTRA_USER = "ConversationActivity.ExtraUser";

  private static final String KEY_RECIPIENT = "ConversationActivity.Recipient";
  /**
   * Holds the first completely visible list position saved before recreation; it is read back into
   * visiblePosition.
   */
  private static final String KEY_FIRST_VISIBLE =
      "ConversationActivity.LastVisiblePosition";

  /**
   * Filter and order for the message query: one conversation's messages, oldest first, so the last
   * list item is the newest. The same filter text also drives the id rewrite in updateConnection.
   */
  private static final String WHERE =
      String.format(Locale.US, "%s = ?", "conversation_id");
  private static final String ORDER_BY =
      String.format(Locale.US, "%s ASC", "time_sent");
  /**
   * Shared by initLoader and restartLoader, so a restart replaces the same loader instead of
   * adding a second one.
   */
  public static final int NEW_MESSAGES_LOADER = 1;

  @Inject TutorsApiClient tutorsApiClient;
  @Inject MessagingAnalytics messagingAnalytics;
  @Inject RxApiClient apiClient;
  @Inject UserInfo userInfo;

  private RecyclerView conversationList;
  private ConversationPollingEngine conversationPollingEngine;
  private ConversationAdapter conversationAdapter;
  private LinearLayoutManager layoutManager;
  private EditText sendText;
  private Button sendButton;
  private Recipient recipient;

  /**
   * Null until the first non-empty load; newMessage uses it to place a new message after the
   * latest one.
   */
  private Date latestMessageTime = null;  // time sent of the latest loaded message
  /**
   * -1 means no position to restore; scrollAsNeeded uses a saved position once and then resets it
   * to -1.
   */
  private int visiblePosition = -1;

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable(KEY_RECIPIENT, recipient);
    // The saved position is applied on the next non-empty load, in scrollAsNeeded.
    outState.putInt(KEY_FIRST_VISIBLE, layoutManager.findFirstCompletelyVisibleItemPosition());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injected fields are set first, because buildUI and the loader read userInfo and the API
    // clients right after.
    PelnenixTutorsApp.getAppInjector().inject(this);
    super.onCreate(savedInstanceState);

    // Must run before the rest, since every later step reads recipient.
    readExtraData(savedInstanceState);

    // An engine exists here only for a server conversation; a new conversation gets one later in
    // updateConnection.
    if (recipient.hasRemoteConnection()) {
      conversationPollingEngine =
          new ConversationPollingEngine(tutorsApiClient, recipient.getConversationId());
    }

    buildUI();

    initLoader();

    messagingAnalytics.trackOpenedConversation();
  }

  /**
   * Called on start, on stop and after each non-empty load, and skipped while the conversation has
   * only its local negative id.
   */
  private void setConnectionReadIfNeeded() {
    if (recipient.hasRemoteConnection()) {
      tutorsApiClient.patchConversation(recipient.getConversationId());
    }
  }

  /**
   * Saved state wins over launch extras, so a recreated screen keeps a recipient that
   * updateConnection may have replaced. Without state a Connection extra is preferred, a User
   * extra alone starts a conversation with no server connection, and with neither it throws.
   */
  private void readExtraData(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      visiblePosition = savedInstanceState.getInt(KEY_FIRST_VISIBLE, -1);
      recipient = savedInstanceState.getParcelable(KEY_RECIPIENT);
    } else {
      Connection connection = getIntent().getParcelableExtra(EXTRA_DATA_CONNECTION);
      if (connection != null) {
        recipient = new Recipient(connection);
      } else {
        User user = getIntent().getParcelableExtra(EXTRA_USER);
        if (user == null) {
          throw new IllegalArgumentException("missing connection/user object in ConversationActivity");
        }
        recipient = new Recipient(user);
      }
    }
  }

  private void buildUI() {
    setContentView(R.layout.activity_conversation);

    conversationList = (RecyclerView) findViewById(R.id.conversation_list);
    conversationList.setItemAnimator(new ScaleMessageViewAnimator());
    ((SimpleItemAnimator) conversationList.getItemAnimator()).setSupportsChangeAnimations(false);
    conversationAdapter = new ConversationAdapter(userInfo.getId());
    conversationList.setAdapter(conversationAdapter);
    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    // Stacking from the end keeps a short conversation at the bottom of the list.
    layoutManager.setStackFromEnd(true);
    conversationList.setLayoutManager(layoutManager);

    updateRecipientViews();

    sendText = (EditText) findViewById(R.id.conversation_message);
    sendText.addTextChangedListener(this);
    sendText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // The keyboard's send action sends only when the trimmed text is non-empty; otherwise
        // returning false leaves the action to the editor.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
          String textToSend = v.getText().toString().trim();
          if (textToSend.length() > 0) {
            sendMessage();
            handled = true;
          }
        }
        return handled;
      }
    });
    sendButton = (Button) findViewById(R.id.conversation_send);
    sendButton.setOnClickListener(this);
    // Starts disabled because the field starts empty; onTextChanged toggles it from then on.
    setSendButton(false);
  }

  /**
   * Reads and clears the field, then stores the message locally before posting it, so it is in the
   * database before the server answers.
   */
  private void sendMessage() {
    String message = sendText.getText().toString().trim();
    sendText.setText("");
    Message msg = newMessage(message);
    msg.save();

    if (!recipient.hasRemoteConnection()) {
      // Without a remote connection the message is sent with conversation_id 0;
      // the local (negative) conversation id is restored once delivery completes.
      msg.conversation_id = 0;
    }

    sendMessage(msg);
  }

  /**
   * The time sent is one millisecond after the latest loaded message or the current time,
   * whichever is later, so a new message sorts last under ORDER_BY. For example, latest at 1000 ms
   * with the clock at 900 ms gives 1001; with the clock at 2000 ms it gives 2000.
   */
  protected Message newMessage(String textToSend) {
    Logger.d("Send Button Clicked [%s]", textToSend);

    Message msg = new Message();
    msg.body = textToSend;
    msg.sender_id = userInfo.getId();
    msg.recipient_id = recipient.getUserId();
    msg.timeSent =
        (latestMessageTime != null) ? new Date(latestMessageTime.getTime() + 1L) : new Date();
    // The clock's time is kept unless it is behind the latest message's.
    if (msg.timeSent.before(new Date())) {
      msg.timeSent = new Date();
    }
    msg.conversation_id = recipient.getConversationId();
    // State 0 marks a message not yet answered; sendMessage(Message) sets 1 on success and 3 on
    // failure.
    msg.state = 0;
    return msg;
  }

  /**
   * A server conversation needs only the title; a new conversation shows the recipient header,
   * which hideRecipientView fades out later.
   */
  private void updateRecipientViews() {
    final View recipientLayout = findViewById(R.id.message_recipient);
    if (recipient.hasRemoteConnection()) {
      setActionBarTitle(recipient.getDisplayName());
      recipientLayout.setVisibility(View.GONE);
    } else {
      buildRecipientView(recipientLayout);
    }
  }

  /**
   * Used once a connection arrives: the title switches from the new-message text to the name, and
   * the header is hidden only when the fade-out ends, so it stays visible while animating.
   */
  private void hideRecipientView() {
    setActionBarTitle(recipient.getDisplayName());
    final View recipientLayout = findViewById(R.id.message_recipient);
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        recipientLayout.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    recipientLayout.startAnimation(animation);
  }

  private void buildRecipientView(View recipientLayout) {
    setActionBarTitle(getString(R.string.title_new_message));
    recipientLayout.setVisibility(View.VISIBLE);
    TutorAvatarView otherUserAvatar = (TutorAvatarView) findViewById(R.id.other_user_avatar);
    TextView otherUserName = (TextView) findViewById(R.id.other_user_name);

    // Superusers get a fixed placeholder and border; other users get a placeholder from name and
    // id plus their picture URL, which may be null.
    if (recipient.isSuperUser()) {
      otherUserAvatar.setBorderSize(1);
      otherUserAvatar.setPlaceHolder(R.drawable.support_user_avatar);
      int color = getResources().getColor(R.color.avatar_border);
      otherUserAvatar.setBorderColor(color);
    } else {
      otherUserAvatar.setPlaceHolder(recipient.getDisplayName(), recipient.getUserId());
      otherUserAvatar.setImageUrl(recipient.getPictureUrl());
    }
    otherUserName.setText(recipient.getDisplayName());
  }

  private void initLoader() {
    // initLoader reuses an existing loader across recreation; restartLoader in updateConnection
    // discards it because the query's conversation id has changed.
    getSupportLoaderManager().initLoader(NEW_MESSAGES_LOADER, null, this);
  }

  private void restartLoader() {
    getSupportLoaderManager().restartLoader(NEW_MESSAGES_LOADER, null, this);
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Null when there is no server conversation yet.
    if (conversationPollingEngine != null) {
      conversationPollingEngine.start();
    }

    setConnectionReadIfNeeded();
  }

  @Override
  protected void onStop() {
    super.onStop();

    syncConversation();

    if (conversationPollingEngine != null) {
      conversationPollingEngine.stop();
    }

    setConnectionReadIfNeeded();
  }

  /**
   * The result is not used; a failure is only logged by the observer, with the user id.
   */
  private void syncConversation() {
    tutorsApiClient.syncConnectionWithUser(recipient.getUserId()).subscribe(
        new ErrorLoggingObserver("failed to sync connection for user [%d]", recipient.getUserId()));
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    String text = s.toString();
    // Whitespace-only text keeps the button disabled, matching the trim check in the editor
    // action.
    if (text.trim().length() > 0) {
      setSendButton(true);
    } else {
      setSendButton(false);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void afterTextChanged(Editable s) {
  }

  private void setSendButton(boolean enabled) {
    sendButton.setEnabled(enabled);
    sendButton.setTextColor(
        enabled ? getResources().getColor(R.color.pelnenix_light_blue)
            : getResources().getColor(R.color.light_gray));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.conversation_send:
        messagingAnalytics.trackConversationSendMessage();
        sendMessage();
        break;
      default:
        break;
    }
  }

  @Override
  public Loader<List<Message>> onCreateLoader(int id, Bundle args) {
    From from =
        new Select().from(Message.class).where(WHERE, recipient.getConversationId()).orderBy(ORDER_BY);
    return new ModelLoader<Message>(getApplicationContext(), Message.class, from, true);
  }

  @Override
  public void onLoadFinished(Loader<List<Message>> loader, List<Message> data) {
    // Size and last visible position are read before the adapter gets the new data, so
    // scrollAsNeeded can tell whether the user was at the bottom.
    int originalSize = conversationAdapter.getItemCount();
    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

    int dataSize = data.size();
    // An empty result leaves the list, latestMessageTime and the server calls untouched.
    if (dataSize > 0) {
      conversationAdapter.updateMessages(data);

      scrollAsNeeded(originalSize, lastVisibleItem);

      // Data is sorted by time sent ascending, so the last element is the newest.
      latestMessageTime = data.get(dataSize - 1).timeSent;

      setConnectionReadIfNeeded();

      syncConversation();
    }
  }

  /**
   * figures out whether to scroll the list, and if so where to scroll it
   */
  private void scrollAsNeeded(int originalSize, int lastVisibleItem) {
    // Example: with 10 items and item 9 last visible, a new message scrolls to item 10 of 11; with
    // item 5 last visible the list stays put. On the first load the list is empty and
    // findLastVisibleItemPosition gives -1, which is not below -1, so it scrolls to the end.
    if (visiblePosition != -1) {
      // scroll to the last position before a rotation occurred
      Logger.i("Scroll to position from rotation [%d]", visiblePosition);
      conversationList.scrollToPosition(visiblePosition);
      visiblePosition = -1;
    } else if (lastVisibleItem < originalSize - 1) {
      // We are not on final item. No scrolling.
      Logger.i("not on final item - no scroll");
    } else {
      // scroll to the last item in the list
      Logger.i("Scroll to last position [%d]", originalSize);
      conversationList.scrollToPosition(conversationAdapter.getItemCount() - 1);
    }
  }

  @Override
  public void onLoaderReset(Loader<List<Message>> loader) {
  }

  /**
   * Called after both success and failure, it saves the message's final state. For a new
   * conversation it then fetches the user's connection, unless the send failed with state 3.
   */
  private void onMessageDelivered(Message msg) {
    if (!recipient.hasRemoteConnection()) {
      // Set the conversation ID back after sending the message.
      // See explanation in the method [sendMessage]
      msg.conversation_id = recipient.getConversationId();
    }
    msg.save();

    if (msg.state != 3 && !recipient.hasRemoteConnection()) {
      compositeSubscription.add(tutorsApiClient.syncConnectionWithUser(recipient.getUserId())
          .subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<Connection[]>() {
            @Override
            public void call(Connection[] connections) {
              updateConnection(connections);
            }
          }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              Logger.e("failed to fetch connection for a user that we don't have a local connection with [%d]",
                  recipient.getUserId());
            }
          }));
    }
  }

  /**
   * Takes the first connection returned, so at least one is expected. The recipient is rebuilt
   * around it, keeping the known user, then every message stored under the negative id moves to
   * the real one; e.g. user 42 had id -42, and with conversation 7 rows with -42 get 7.
   */
  private void updateConnection(Connection[] connections) {
    int fakeConversationId = recipient.getConversationId();
    Connection connection = connections[0];
    connection.otherUser = recipient.getUser();
    recipient = new Recipient(connection);

    // Update the messages with the new conversation id.
    // See explanation in the method [sendMessage]
    new Update(Message.class).set(WHERE, recipient.getConversationId())
        .where(WHERE, fakeConversationId)
        .execute();

    hideRecipientView();
    // Restarted because the query's conversation id has changed.
    restartLoader();
    // The screen is already started, so the engine is started here instead of in onStart; onStop
    // will stop it. An engine started by an earlier update is stopped before it is replaced.
    if (conversationPollingEngine != null) {
      conversationPollingEngine.stop();
    }
    conversationPollingEngine =
        new ConversationPollingEngine(tutorsApiClient, recipient.getConversationId());
    conversationPollingEngine.start();
  }

  /**
   * On success the local copy takes the server's id, time and conversation id with state 1; on
   * failure it gets state 3. Both paths end in onMessageDelivered, and the subscription joins the
   * inherited compositeSubscription.
   */
  private void sendMessage(final Message newMessage) {
    Logger.d("start sending the message [%s]", newMessage.body);
    compositeSubscription.add(apiClient.postObject(newMessage)
        .subscribe(new Action1<Message>() {
          @Override
          public void call(Message message) {
            newMessage._id = message.getRemoteId();
            newMessage.timeSent = message.timeSent;
            newMessage.state = 1;
            // For a new conversation this id is replaced again by the local negative id in
            // onMessageDelivered.
            newMessage.conversation_id = message.conversation_id;
            Logger.d("New message updated with time [%s]", message.timeSent);
            onMessageDelivered(newMessage);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            Logger.e("failed to send the message [%s]", newMessage.body);
            newMessage.state = 3;
            onMessageDelivered(newMessage);
          }
        }));
  }

  @Override
  protected void addExtrasToUPIntent(Intent upIntent) {
    // Up navigation opens the main screen on its inbox tab.
    upIntent.putExtra("MainActivity.initialTabId", MainActivity.INBOX_TAB_INDEX);
  }

  /**
   * Wraps either a connection, giving a server conversation id and the other user, or only a user,
   * with the conversation id set to minus the user's remote id, e.g. user 42 gives -42. It is
   * Parcelable so it survives onSaveInstanceState.
   */
  private static class Recipient implements Parcelable {

    private final Connection connection;
    private final User user;
    private final int conversationId;

    public Recipient(Connection connection) {
      this.connection = connection;
      this.user = connection.otherUser;
      this.conversationId = connection.conversationId;
    }

    public Recipient(User user) {
      this.connection = null;
      this.user = user;
      this.conversationId = user.getRemoteId() * -1;
    }

    public String getDisplayName() {
      // Falls back to a fixed name when no user is known.
      return user != null ? user.displayableName() : "Anonymous User";
    }

    public int getConversationId() {
      return conversationId;
    }

    public int getUserId() {
      // Prefers the connection's other user id, then the user's remote id, and gives 0 when
      // neither object is present.
      return connection != null ? connection.otherUserId : (user != null ? user.getRemoteId() : 0);
    }

    public boolean hasRemoteConnection() {
      return connection != null;
    }

    public boolean isSuperUser() {
      return user != null && user.isSuperuser;
    }

    public String getPictureUrl() {
      return user != null && user.tutorProfile != null ? user.tutorProfile.pictureUrl : null;
    }

    public User getUser() {
      return user;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Write order must match the read order in Recipient(Parcel).
      dest.writeParcelable(this.connection, flags);
      dest.writeParcelable(this.user, flags);
      dest.writeInt(this.conversationId);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them.
     */
    private Recipient(Parcel in) {
      this.connection = in.readParcelable(Connection.class.getClassLoader());
      this.user = in.readParcelable(User.class.getClassLoader());
      this.conversationId = in.readInt();
    }

    public static final Creator<Recipient> CREATOR = new Creator<Recipient>() {
      public Recipient createFromParcel(Parcel source) {
        return new Recipient(source);
      }

      public Recipient[] newArray(int size) {
        return new Recipient[size];
      }
    };
  }
}
