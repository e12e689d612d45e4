/*
 * Builds and holds the ordered rows of the home screen from proposals, lessons, written lessons
 * and a request count, and reports through a Handler. Each setter stores its value and, once all
 * three lists are non-null, rebuilds a pending row list, computes item changes against the shown
 * list and posts REFRESH_DATA. The receiver must then call updateData to swap the pending list in.
 * Until then, getCount, getViewType and getData keep reading the old rows. Confirming or declining
 * a proposal calls the API and posts start, success, error or paywall messages that carry the row
 * position.
 */
package com.pelnenix.tutors.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.tutors.models.Lesson;
import com.pelnenix.tutors.models.Proposal;
import com.pelnenix.tutors.models.WrittenLesson;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.networking.TutorsError;
import com.pelnenix.tutors.persistence.UserInfo;
import com.pelnenix.tutors.utils.AdapterUtils;
import com.pelnenix.tutors.utils.ItemChange;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeDataManager {

    public static final String LAST_TIME_OPEN = "HomeDataManager.LastTimeOpened";
    /**
     * 36 hours in milliseconds: 36 × 3,600,000 = 129,600,000.
     */
    public static final int THIRTY_SIX_HOURS = 129600000;

    /**
     * Handler message codes, sent as the message's what value.
     */
    public static final int REFRESH_DATA = 22;
    public static final int CONFIRM_PROPOSAL_START = 23;
    public static final int CONFIRM_PROPOSAL_SUCCESS = 24;
    public static final int CONFIRM_PROPOSAL_ERROR = 25;
    public static final int DECLINE_PROPOSAL_START = 26;
    public static final int DECLINE_PROPOSAL_SUCCESS = 27;
    public static final int DECLINE_PROPOSAL_ERROR = 28;
    public static final int PAYWALL_START = 29;
    public static final int REQUESTS_UPDATED = 30;

    /**
     * Fixed negative ids for the synthetic rows, so each keeps the same id across rebuilds and
     * diffs see it as the same item.
     */
    public static final int DATA_ID_WELCOME = -1;
    public static final int DATA_ID_FOOTER = -2;
    public static final int DATA_ID_LESSONS_TITLE = -3;
    public static final int DATA_ID_WRITTEN_LESSONS_TITLE = -4;
    private final Context context;
    private final UserInfo userInfo;
    private final Handler mHandler;
    private final TutorsApiClient apiClient;
    /**
     * Computed once in the constructor, because needWelcomeHeader stores the current time; a
     * second call straight after would see a gap near zero and return false.
     */
    private final boolean isWelcomeNeeded;
    /**
     * A single footer instance with a fixed id is reused at the end of every rebuild.
     */
    private final HomeDataItem footer = new HomeDataItem(new Pair<HomeListAdapter.HolderTypes, Object>(HomeListAdapter.HolderTypes.Footer, null), DATA_ID_FOOTER);

    private List<ItemChange> itemChanges;
    private List<Proposal> proposals;
    private List<Lesson> lessons;
    private List<WrittenLesson> writtenLessons;
    private int requestCount;
    private List <HomeDataItem> masterList = new ArrayList<>();
    /**
     * Set to null by updateData after the swap and refilled by the next rebuild; updateData
     * returns false while it is null.
     */
    private List<HomeDataItem> nextMasterList = new ArrayList<>();
    private Welcome welcomePlaceHolder = new Welcome(this);
    private LessonsTitle lessonsTitle = new LessonsTitle();
    private WrittenLessonsTitle writtenLessonsTitle = new WrittenLessonsTitle();

    public HomeDataManager(Context context, UserInfo userInfo, Handler handler, TutorsApiClient apiClient) {
        this.requestCount = 0;
        this.context = context;
        this.userInfo = userInfo;
        mHandler = handler;
        this.apiClient = apiClient;
        isWelcomeNeeded = needWelcomeHeader();
    }

    public void setProposals(List<Proposal> proposalList) {
        proposals = proposalList;
        onDataUpdated();
    }

    public void setLessons(List<Lesson> lessonList) {
        lessons = lessonList;
        onDataUpdated();
    }

    public void setWrittenLessons(List<WrittenLesson> writtenLessons) {
        this.writtenLessons = writtenLessons;
        onDataUpdated();
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
        onDataUpdated();
        // Besides the row rebuild, a request-count change always posts REQUESTS_UPDATED, even
        // before the lists are set.
        onRequestsUpdated();
    }

    private void onRequestsUpdated() {
        mHandler.sendEmptyMessage(REQUESTS_UPDATED);
    }

    private void onDataUpdated() {
        if (organizeItems()) {
            notifyListenerIfNeeded();
        }
    }

    private boolean organizeItems() {
        boolean result = false;
        // Until proposals, lessons and written lessons have all been set, setters only store their
        // value and nothing is rebuilt or posted.
        if (!notInitialized()) {
            nextMasterList = new ArrayList<>();

            // Row order: proposals, then a lessons title with its lessons, then a written-lessons
            // title with its items. For example, 1 proposal, 2 lessons, no written lessons and a
            // needed welcome give Welcome, Proposal, Title, Lesson, Lesson, Footer, which is 6
            // rows.
            if (proposals.size() > 0) {
                for (Proposal proposal : proposals) {
                    // A proposal that refers to a previous lesson is shown with the Reschedule row
                    // type instead of Proposal.
                    if (proposal.previousLesson != null) {
                        nextMasterList.add(new HomeDataItem(new Pair<HomeListAdapter.HolderTypes, Object>(HomeListAdapter.HolderTypes.Reschedule, proposal), proposal.getDataId()));
                    } else {
                        nextMasterList.add(new HomeDataItem(new Pair<HomeListAdapter.HolderTypes, Object>(HomeListAdapter.HolderTypes.Proposal, proposal), proposal.getDataId()));
                    }
                }
            }

            if (lessons.size() > 0) {
                nextMasterList.add(new HomeDataItem(new Pair<HomeListAdapter.HolderTypes, Object>(HomeListAdapter.HolderTypes.Title, lessonsTitle), DATA_ID_LESSONS_TITLE));
                for (Lesson lesson : lessons) {
                    nextMasterList.add(new HomeDataItem(new Pair<HomeListAdapter.HolderTypes, Object>(HomeListAdapter.HolderTypes.Lessons, lesson), lesson.getDataId()));
                }
            }

            if (writtenLessons.size() > 0) {
                nextMasterList.add(new HomeDataItem(new Pair<HomeListAdapter.HolderTypes, Object>(HomeListAdapter.HolderTypes.Title, writtenLessonsTitle), DATA_ID_WRITTEN_LESSONS_TITLE));
                for (WrittenLesson lesson : writtenLessons) {
                    nextMasterList.add(new HomeDataItem(new Pair<HomeListAdapter.HolderTypes, Object>(HomeListAdapter.HolderTypes.WrittenLesson, lesson), lesson.getDataId()));
                }
            }

            // When all three lists are empty, the result has no rows at all, with neither welcome
            // nor footer.
            if (nextMasterList.size() > 0) {
                if (isWelcomeNeeded) {
                    nextMasterList.add(0, new HomeDataItem(new Pair<HomeListAdapter.HolderTypes, Object>(HomeListAdapter.HolderTypes.Welcome, welcomePlaceHolder), DATA_ID_WELCOME));
                }
                nextMasterList.add(footer);
            }
            Logger.d("Master Size [%d], nextMasterSize - [%d], Proposals - [%d], Lessons - [%d], WrittenLessons - [%d]",
                    masterList.size(), nextMasterList.size(), proposals.size(), lessons.size(), writtenLessons.size());
            // Changes are measured from the list currently shown; masterList itself is not touched
            // until updateData.
            itemChanges = AdapterUtils.getDataChanges(masterList, nextMasterList);
            result = true;
        }
        return result;
    }

    public boolean updateData() {
        boolean result;
        if (nextMasterList == null) {
            result = false;
        } else {
            // The same list object is refilled rather than replaced, so anyone holding masterList
            // sees the new rows.
            masterList.clear();
            masterList.addAll(nextMasterList);
            // Nulling marks the swap as done, so a repeated call returns false until the next
            // rebuild.
            nextMasterList = null;
            result = true;
        }
        return result;
    }

    private void notifyListenerIfNeeded() {
        mHandler.sendEmptyMessage(REFRESH_DATA);
    }

    public List<ItemChange> getItemChanges() {
        return itemChanges;
    }

    public void clearItemChanges() {
        itemChanges.clear();
    }

    private boolean notInitialized() {
        return proposals == null || lessons == null || writtenLessons == null;

    }

    public int getCount() {
        return masterList.size();
    }

    private boolean needWelcomeHeader() {
        boolean result = false;
        // Without a known user, no timestamp is read or written and no welcome row is shown.
        if(userInfo != null && userInfo.me() != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            // The default of 0 makes a first launch count as a long gap, so the welcome is shown.
            // A last open 40 hours ago gives 144,000,000 ms, which is more than 129,600,000, so
            // the result is also true.
            long lastTimeOpened = sp.getLong(LAST_TIME_OPEN, 0);
            long currentTime = System.currentTimeMillis();
            // The time is saved on every check with a user, so the welcome appears only after more
            // than 36 hours between two checks.
            sp.edit().putLong(LAST_TIME_OPEN, currentTime).apply();
            if(currentTime - lastTimeOpened > THIRTY_SIX_HOURS) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Positions index the swapped-in masterList, not the pending list.
     */
    public HomeListAdapter.HolderTypes getViewType(int position) {
        return masterList.get(position).data.first;
    }

    public Object getData(int position) {
        return masterList.get(position).data.second;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void confirmProposal(final Proposal proposal, final int position) {
        Logger.d("Confirm proposal index [%d]", position);
        mHandler.sendEmptyMessage(CONFIRM_PROPOSAL_START);
        // Results are observed on a new thread; the outcome is only passed on as Handler messages,
        // which are delivered on the handler's own looper.
        apiClient.confirmProposal(proposal).observeOn(Schedulers.newThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                notifyContainer(CONFIRM_PROPOSAL_SUCCESS, position, null);
            }
        }, (Action1) new Action1<APIError>() {
            @Override
            public void call(APIError apiError) {
                // 403: the user has to go through the paywall first
                if (apiError.getStatusCode() == 403) {
                    // The message carries the row position in arg1 and the proposal's remote id in
                    // arg2 for the paywall flow.
                    Message message = mHandler.obtainMessage(PAYWALL_START, position, proposal.getRemoteId());
                    mHandler.sendMessage(message);
                } else {
                    // Any other failure is reported with a readable error string for the row.
                    notifyContainer(CONFIRM_PROPOSAL_ERROR, position, new TutorsError(apiError).getErrorString());
                }
            }
        });
    }

    public void declineProposal(Proposal proposal, final int position) {
        Logger.d("Decline proposal index [%d]", position);
        mHandler.sendEmptyMessage(DECLINE_PROPOSAL_START);
        apiClient.declineProposal(proposal).observeOn(Schedulers.newThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                notifyContainer(DECLINE_PROPOSAL_SUCCESS, position, null);
            }
        }, (Action1) new Action1<APIError>() {
            @Override
            public void call(APIError apiError) {
                notifyContainer(DECLINE_PROPOSAL_ERROR, position, new TutorsError(apiError).getErrorString());
            }
        });
    }

    private void notifyContainer(int messageId, int position, String errorString) {
        // The message carries the position in arg1, 0 in arg2 and the error string as obj, which
        // is null on success.
        Message message = mHandler.obtainMessage(messageId, position, 0, errorString);
        mHandler.sendMessage(message);
    }

    public int getRequestCount() {
        return this.requestCount;
    }
}
