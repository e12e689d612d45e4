/*
 * Lets the user pick another user from a searchable list and hands the choice back to the calling
 * activity as its result. onCreate injects userInfo, builds the list and the search field, then
 * starts a UsersLoader that fills UsersAdapter. Every text change restarts that loader with the
 * trimmed term. Tapping a row returns that user under EXTRA_USER, tapping the optional header
 * returns RESULT_OK with no user, and back returns RESULT_CANCELED.
 */
package com.pelnenix.tutors.messaging;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;

import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.persistence.UserInfo;

import javax.inject.Inject;

public class SelectUserActivity extends PelnenixActivity implements TextWatcher, View.OnClickListener,
        UsersAdapterListener {

  public static final String EXTRA_USER = "SelectUserActivity.ExtraUser";
  /**
   * When the caller sets this to true, a header row from any_tutor_item is shown above the users;
   * it defaults to false.
   */
  public static final String EXTRA_IS_DISPLAY_ANY_QUALIFIED_OPTION = "SelectUserActivity.IsDisplayAnyQualified";

  private UsersAdapter usersAdapter;
  private boolean isDisplayAnyQualified;
  private EditText searchEdit;
  private View clearSearchButton;

  private UsersLoader usersLoader;

  @Inject
  UserInfo userInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection has to come first because initLoaders, run later in onCreate, reads
    // userInfo.getId().
    PelnenixTutorsApp.getAppInjector().inject(this);
    super.onCreate(savedInstanceState);

    isDisplayAnyQualified = getIntent()
            .getBooleanExtra(EXTRA_IS_DISPLAY_ANY_QUALIFIED_OPTION, false);

    buildUI();
    initLoaders();
  }

  private void buildUI() {
    setContentView(R.layout.select_user);

    RecyclerView usersList = (RecyclerView)findViewById(R.id.select_user_list);
    usersList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    // With a zero delay every row runs the fade-in at the same time rather than one after another.
    usersList.setLayoutAnimation(new LayoutAnimationController(
            AnimationUtils.loadAnimation(this, R.anim.fade_in), 0.0f));

    searchEdit = (EditText)findViewById(R.id.search_edit);
    searchEdit.addTextChangedListener(this);
    searchEdit.requestFocus();

    clearSearchButton = findViewById(R.id.search_clear);
    clearSearchButton.setVisibility(View.GONE);
    clearSearchButton.setOnClickListener(this);

    usersAdapter = new UsersAdapter(this);

    // The header is set before setAdapter below because setHeaderView only stores the view and
    // does not notify the list.
    if (isDisplayAnyQualified) {
      View anyQualifiedHeader = getLayoutInflater().inflate(R.layout.any_tutor_item, null);
      usersAdapter.setHeaderView(anyQualifiedHeader);
    }

    usersList.setAdapter(usersAdapter);
  }

  private void initLoaders() {
    // The loader gets the adapter and the current user's id, so its results leave out that user
    // and are pushed into usersAdapter.
    usersLoader = new UsersLoader(getApplicationContext(), usersAdapter, userInfo.getId());

    Bundle args = new Bundle();
    args.putString("searchTerm", "");
    // The empty starting term matches every name. updateSearch restarts the loader under the same
    // id, so each new query replaces this one.
    getSupportLoaderManager().initLoader(3, args, usersLoader);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    updateSearch(s.toString());
  }

  private void updateSearch(String searchTerm) {

    // Trimming turns a term of only spaces, such as "  ", into an empty term, which hides the
    // clear button and reloads the full list.
    String s = searchTerm.trim();
    usersAdapter.setCurrentSearchTerm(s);
    clearSearchButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

    Bundle args = new Bundle();
    args.putString("searchTerm", s);
    getSupportLoaderManager().restartLoader(3, args, usersLoader);
  }

  @Override
  public void afterTextChanged(Editable s) {

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.search_clear:
        // Setting the text fires onTextChanged, so clearing goes through updateSearch and reloads
        // with an empty term.
        searchEdit.setText("");
        break;
    }
  }

  @Override
  public void onUserSelected(@NonNull User user) {
    Intent data = new Intent();
    data.putExtra(EXTRA_USER, user);
    setResult(RESULT_OK, data);
    exit();
  }

  @Override
  public void onHeaderSelected() {
    // Unlike onUserSelected, no EXTRA_USER is put here, so the caller gets RESULT_OK without a
    // user when the header option was chosen.
    Intent data = new Intent();
    setResult(RESULT_OK, data);
    exit();
  }

  @Override
  public void onBackPressed() {
    // The caller receives RESULT_CANCELED with no data intent.
    setResult(RESULT_CANCELED);
    exit();
  }

}
