/*
 * Wraps the tutoring service's REST calls for the app: notifications, conversations, proposals,
 * lessons, written lessons with photo attachments, subjects, tutor profiles, messages,
 * authentication and push tokens. Many methods build a small Gson JsonObject body, or a model with
 * only the needed fields, and hand it to rxApiClient with a doOnNext step that saves the returned
 * model through ActiveAndroid. Callers of those methods receive an Observable whose items are
 * already stored locally. The authentication methods also copy the token, id and email into the
 * shared UserInfo and post sign-in, sign-up or sign-out events on the EventBus. uploadAttachments
 * and the push-token calls use the blocking apiClient.executeRequest instead.
 */
package com.pelnenix.tutors.networking;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.pelnenix.sdk.auth.UserAuthenticationEvent;
import com.pelnenix.sdk.inject.AppSingleton;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.Method;
import com.pelnenix.sdk.utils.FileUtils;
import com.pelnenix.sdk.utils.image.ImageUtils;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.AppConfiguration;
import com.pelnenix.tutors.models.Attachment;
import com.pelnenix.tutors.models.Connection;
import com.pelnenix.tutors.models.Conversation;
import com.pelnenix.tutors.models.Lesson;
import com.pelnenix.tutors.models.Message;
import com.pelnenix.tutors.models.Notification;
import com.pelnenix.tutors.models.Proposal;
import com.pelnenix.tutors.models.Subject;
import com.pelnenix.tutors.models.TutorProfile;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.models.UserSubject;
import com.pelnenix.tutors.models.WrittenLesson;
import com.pelnenix.tutors.persistence.UserInfo;
import com.pelnenix.tutors.utils.DateFormatter;
import com.pelnenix.tutors.utils.ErrorLoggingObserver;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * rxApiClient yields Observables for fetch, post, patch and upload, while apiClient.executeRequest
 * runs a request on the calling thread and throws APIError. That is why every caller of
 * executeRequest either runs on a new thread or declares the exception.
 */
@AppSingleton
public class TutorsApiClient {

    /**
     * Session store shared with the rest of the app. saveUserInfo writes the token, last name,
     * remote id and email, and registerPushToken writes the push-token id. The submit methods read
     * the id, deletePushToken reads the push-token id and token, and logout wipes everything.
     */
    private final UserInfo userInfo;
    private final RxApiClient rxApiClient;
    private final BaseApiClient apiClient;
    private final EventBus eventBus;
    /**
     * Used to read image files in uploadAttachments and to look up localized error strings in the
     * login methods.
     */
    private final Context context;

    @Inject
    public TutorsApiClient(UserInfo userInfo,
                           RxApiClient rxApiClient,
                           BaseApiClient apiClient,
                           EventBus eventBus,
                           Context context) {
        this.userInfo = userInfo;
        this.rxApiClient = rxApiClient;
        this.apiClient = apiClient;
        this.eventBus = eventBus;
        this.context = context;
    }

    /**
     * Shared by the two notification methods: it sends the partial body as a patch for this
     * notification and saves every notification the server returns, so the stored row follows the
     * server's answer.
     */
    private Observable<Notification> patchNotification(Notification notification, JsonObject body) {
        return rxApiClient.patchObject(notification, body)
                .doOnNext(new Action1<Notification>() {
                    @Override
                    public void call(Notification n) {
                        n.save();
                    }
                });
    }

    public void markNotificationAsRead(final Notification notification) {
        // Already-read notifications are left alone, so repeated calls send no request.
        if (!notification.isRead()) {
            // Set dateRead at locally to "mark" it as read
            notification.dateRead = new Date();
            notification.save();
            // The stored row keeps the local date while the in-memory object goes back to null
            // before the patch is sent. The row stays marked read even if the request fails, since
            // the error path only logs.
            notification.dateRead = null;

            // Tell the server that we read the notification
            JsonObject body = new JsonObject();
            body.addProperty("is_read", 1);
            // Fire and forget: success needs no action because patchNotification has already saved
            // the result.
            patchNotification(notification, body).subscribe(new Action1<Notification>() {
                @Override
                public void call(Notification n) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger.e("Failed to mark notification as read [%d]", notification.getRemoteId());
                }
            });
        }
    }

    public void dismissNotification(final Notification notification) {
        if (!notification.isDismissed()) {
            // Set dateDismissed locally to "mark" it as dismissed
            notification.dateDismissed = new Date();
            notification.save();
            // Same pattern as markNotificationAsRead: the row keeps the dismissal date and the
            // object is reset. A failed patch is only logged and the local dismissal stays.
            notification.dateDismissed = null;

            JsonObject body = new JsonObject();
            body.addProperty("is_dismissed", 1);
            patchNotification(notification, body).subscribe(new Action1<Notification>() {
                @Override
                public void call(Notification n) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger.e("Failed to dismiss notification [%d]", notification.getRemoteId());
                }
            });
        }
    } // End notification patch methods

    public void patchConversation(final int conversationId) {
        // A bare Conversation with only _id set is enough for patchObject to address the record.
        // The body carries just read_at, the current time as formatted by DateFormatter.
        Conversation patchConversation = new Conversation();
        patchConversation._id = conversationId;

        JsonObject object = new JsonObject();
        object.addProperty("read_at",
                new DateFormatter().formatDate(new Date()));

        rxApiClient.patchObject(patchConversation, object).subscribe(new Action1<Conversation>() {
            @Override
            public void call(Conversation resp) {
                // Connections are refetched only after a successful patch. A failure of that
                // refresh is logged through ErrorLoggingObserver, and patchConversation's caller
                // never sees either outcome because the method returns nothing.
                refreshObjects(Connection.getType()).subscribe(new ErrorLoggingObserver("Failed to refresh connections after patching conversation [%d]", conversationId));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.e("Failed to patch conversation [%d]", conversationId);
            }
        });
    }

    // WrittenLesson upload
    public <T> Observable uploadAttachment(Bitmap photo, String fileName, WrittenLesson writtenLesson) {
        // Encodes the bitmap in memory as JPEG at quality 100 before uploading, so the whole image
        // is held as one byte array.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] data = stream.toByteArray();

        TypeToken type = new Attachment().getObjectType();
        String url = new UrlConstructor(type).getUrl();
        // The attachment is tied to its written lesson through the question_id query parameter,
        // which carries the lesson's remote id.
        url += "?question_id=" + writtenLesson.getRemoteId();

        // A null or empty file name falls back to Attachment.getDefaultFilename().
        String name = TextUtils.isEmpty(fileName) ? Attachment.getDefaultFilename() : fileName;
        Observable<Attachment> obs =
                rxApiClient.upload(data, "image/jpeg", name, url, type);
        // Each uploaded attachment is saved locally before the subscriber receives it.
        return obs.doOnNext(new Action1<Attachment>() {
            @Override
            public void call(Attachment attachment) {
                attachment.save();
            }
        });
    }

    public Observable<Attachment> uploadAttachments(final WrittenLesson writtenLesson, final List<Attachment> attachments) {

        // Uploads run one after another on a new thread, and each step blocks until the server
        // answers.
        return Observable.create(new Observable.OnSubscribe<Attachment>() {
            @Override
            public void call(Subscriber<? super Attachment> subscriber) {
                try {
                    // For each attachment the stored image file is read, uploaded and saved as the
                    // server's Attachment, and then the local file is deleted. The subscriber
                    // receives the original local attachment, not the uploaded one. The first
                    // exception stops the loop and goes to onError; attachments uploaded before it
                    // stay saved, and their files are already gone.
                    for (final Attachment lessonFileAttachment : attachments) {

                        byte[] data = ImageUtils.readBitmapFromFileToByteArray(context, lessonFileAttachment.fileUri);
                        Attachment attachment = uploadSingleAttachment(data, lessonFileAttachment.fileName, writtenLesson);
                        attachment.save();
                        FileUtils.deleteFile(lessonFileAttachment.fileUri);

                        subscriber.onNext(lessonFileAttachment);
                    }
                    subscriber.onCompleted();
                } catch (Exception exception) {
                    subscriber.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.newThread());
    }

    /**
     * Blocking counterpart of uploadAttachment with the same URL and question_id. It sends a POST
     * whose body is the raw JPEG bytes under the given file name, on the calling thread. Any
     * APIError propagates to the catch in uploadAttachments.
     */
    private Attachment uploadSingleAttachment(byte[] data, String fileName, WrittenLesson writtenLesson) throws APIError {

        TypeToken type = new Attachment().getObjectType();
        String url = new UrlConstructor(type).getUrl();
        url += "?question_id=" + writtenLesson.getRemoteId();

        TutorsRequest<Attachment> apiRequest = new TutorsRequest<>(Method.POST, url, type, true);
        apiRequest.setBody(data, "image/jpeg", fileName);

        return apiClient.executeRequest(apiRequest);
    }

    public <T> Observable confirmProposal(final Proposal proposal) {
        JsonObject object = new JsonObject();

        object.addProperty("status", 6);

        // The patch is subscribed here, at call time, and its outcome is relayed through a
        // PublishSubject. Since a PublishSubject does not replay, a caller must subscribe before
        // the server answers to receive the proposal or the error.
        final PublishSubject<Proposal> subject = PublishSubject.create();
        rxApiClient.patchObject(proposal, object).subscribe(new Action1<Proposal>() {
                                                                @Override
                                                                public void call(final Proposal p) {
                                                                    refreshObjects(Lesson.getType())
                                                                            .finallyDo(new Action0() {
                                                                                @Override
                                                                                public void call() {
                                                                                    p.save();
                                                                                    subject.onNext(p);
                                                                                    subject.onCompleted();
                                                                                }
                                                                            })
                                                                            .subscribe(new ErrorLoggingObserver("failed to refresh lessons after confirming proposal [%d]", proposal.getRemoteId()));

                                                                }
                                                            }, new Action1<Throwable>() {
                                                                @Override
                                                                public void call(Throwable throwable) {
                                                                    Logger.e("failed to confirm proposal [%d]", proposal.getRemoteId());
                                                                    // A failed patch is logged and forwarded to the
                                                                    // subject's subscribers, and no lesson refresh is
                                                                    // attempted.
                                                                    subject.onError(throwable);
                                                                }
                                                            }
        );

        return subject;

    }

    public <T> Observable cancelWrittenLesson(final WrittenLesson lesson) {
        JsonObject object = new JsonObject();
        object.addProperty("state", WrittenLesson.WRITTEN_LESSON_STATUS_CLOSED);

        // Before saving, the returned written lesson's status is set locally to the closed value
        // that was sent.
        return rxApiClient.patchObject(lesson, object).doOnNext(new Action1<WrittenLesson>() {
            @Override
            public void call(WrittenLesson w) {
                w.status = WrittenLesson.WRITTEN_LESSON_STATUS_CLOSED;
                w.save();
            }
        });
    }

    public <T> Observable cancelLesson(final Lesson lesson) {
        JsonObject object = new JsonObject();
        object.addProperty("status", 5);

        // Unlike cancelWrittenLesson, the returned lesson is saved exactly as the server sent it,
        // with no local status change.
        return rxApiClient.patchObject(lesson, object).doOnNext(new Action1<Lesson>() {
            @Override
            public void call(Lesson l) {
                l.save();
            }
        });
    }

    public <T> Observable cancelProposal(Proposal proposal) {
        JsonObject object = new JsonObject();
        object.addProperty("status", Proposal.PROPOSAL_STATUS_CANCELED);

        return rxApiClient.patchObject(proposal, object).doOnNext(new Action1<Proposal>() {
            @Override
            public void call(Proposal p) {
                p.save();
            }
        });
    }

    public <T> Observable declineProposal(Proposal proposal) {
        JsonObject object = new JsonObject();
        object.addProperty("status", Proposal.PROPOSAL_STATUS_DECLINED);

        return rxApiClient.patchObject(proposal, object).doOnNext(new Action1<Proposal>() {
            @Override
            public void call(Proposal p) {
                p.save();
            }
        });
    }

    public <T> Observable submitWrittenLesson(int toId, int duration, int subjectId, Date time, String text) {
        // The new written lesson is built locally with the current user as sender. Only the copy
        // the server returns gets saved.
        WrittenLesson w = new WrittenLesson();
        w.billableTimeMinutes = duration;
        w.subjectId = subjectId;
        w.timeScheduled = time;
        w.text = text;
        w.senderId = userInfo.getId();

        // A toId of 0 or below leaves recipientId at its default, so the lesson is posted without
        // a recipient set here.
        if (toId > 0) {
            w.recipientId = toId;
        }

        return rxApiClient.postObject(w).doOnNext(new Action1<WrittenLesson>() {
            @Override
            public void call(WrittenLesson w) {
                w.save();
            }
        });
    }

    public <T> Observable submitProposal(int recipientId, int durationInMinutes, int subjectId, Date proposalDate,
                                         int lessonRescheduleId) {
        final Proposal p = new Proposal();
        p.recipientId = recipientId;
        p.senderId = userInfo.getId();
        p.duration = durationInMinutes;
        p.subjectId = subjectId;
        p.timeScheduled = proposalDate;
        // A lessonRescheduleId of 0 or below leaves previousTutorSessionId at its default. A
        // positive id is sent as previousTutorSessionId.
        if (lessonRescheduleId > 0) {
            p.previousTutorSessionId = lessonRescheduleId;
        }

        return rxApiClient.postObject(p).doOnNext(new Action1<Proposal>() {
            @Override
            public void call(Proposal p) {
                p.save();
            }
        });
    }

    public <T> Observable getSubjectsForUser(final User user) {
        // Only the user id is set, so fetchObject looks the record up by user.
        UserSubject userSubject = new UserSubject();
        userSubject.user = user._id;

        return rxApiClient.fetchObject(userSubject).doOnNext(new Action1<UserSubject>() {
            @Override
            public void call(UserSubject userSubject) {
                // Workaround to the subject_ids being represented as an array of ints '[1,2]' instead of a string '1,2'
                String subjects = Arrays.toString(userSubject.subjectsIds).replaceAll("[\\[\\]\\ ]", "");

                // Example: subjectsIds [1, 2] becomes "[1, 2]" through Arrays.toString and then
                // "1,2" once brackets and spaces are stripped. That string is stored in subjects
                // before the map step calls getSubjects().
                userSubject.subjects = subjects;
            }
        }).map(new Func1<UserSubject, List<Subject>>() {

            @Override
            public List<Subject> call(UserSubject userSubject) {
                // Besides returning the list, the step updates the passed-in user with the same
                // subjects.
                List<Subject> subjects = userSubject.getSubjects();
                user.setSubjects(subjects);

                return subjects;
            }
        });
    }

    public <T> Observable getTutorProfilesForSubject(int subjectId) {
        // order_by "-rank", limit 25 and about_experience 1 are fixed; only subject_id varies
        // between calls.
        JsonObject params = new JsonObject();
        String orderBy = "-rank";
        int limit = 25;
        int about = 1;
        params.addProperty("subject_id", subjectId);
        params.addProperty("order_by", orderBy);
        params.addProperty("limit", limit);
        params.addProperty("about_experience", about);

        return rxApiClient.fetchObjectsForTypeWithExtras(TutorProfile.getType(), params);
    }

    public <T> Observable getMessagesForConversation(
            int conversationId) {
        // Starts from Message's own fetch extras and adds the conversation filter.
        JsonObject extras = Message.getFetchExtras();
        extras.addProperty("conversation_id", conversationId);

        Observable<Message[]> obs = rxApiClient.fetchObjectsForTypeWithExtras(
                Message.getType(), extras);

        return obs.doOnNext(new Action1<Message[]>() {
            @Override
            public void call(Message[] messages) {
                // All saves share one transaction. If a save throws, setTransactionSuccessful is
                // skipped, endTransaction rolls back every save, and the exception reaches the
                // subscriber's onError.
                ActiveAndroid.beginTransaction();
                try {
                    // Mark fetched messages as read and store only the ones that were sent
                    for (Message m : messages) {
                        m.state = 1;
                        if (m.timeSent != null) {
                            m.save();
                        }
                    }
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        });
    }

    public Observable<Connection[]> syncConnectionWithUser(int userId) {
        JsonObject extras = new JsonObject();
        // Connections are filtered by other_user_id, and this method adds no save step of its own.
        extras.addProperty("other_user_id", userId);

        return rxApiClient.fetchObjectsForTypeWithExtras(Connection.getType(), extras);
    }

    public <T> Observable getSubjects(int offset) {

        JsonObject extras = new JsonObject();
        extras.addProperty("offset_pk", offset);
        return rxApiClient.fetchObjectsForTypeWithExtras(Subject.getType(), extras);
    }

    public void getPreloadSubjects() {
        // Fetches the subjects without returning anything; errors are only logged, so callers
        // cannot tell whether the preload worked.
        rxApiClient.fetchObjectsForType(Subject.getType()).subscribe(new ErrorLoggingObserver("failed to preload subjects"));
    }

    public <T> Observable getNotifications() {
        return rxApiClient.fetchObjectsForType(Notification.getType());
    }

    /**
     * Plain pass-through, also used by patchConversation and confirmProposal to refetch a whole
     * type.
     */
    public <T> Observable refreshObjects(TypeToken type) {
        return rxApiClient.fetchObjectsForType(type);
    }

    public <T> Observable refreshTypes(TypeToken[] types) {
        return rxApiClient.fetchObjectsForTypes(types);
    }

    public Observable loginWithFacebook(final String fbId, final String token) {
        // The anonymous subclass keeps the User type argument available to Gson at runtime.
        TypeToken<User> authRespToken = new TypeToken<User>() {
        };

        String authEndpoint = getUrlFromPath("/api/v1/auth/facebook/");
        JsonObject authBody = new JsonObject();
        authBody.addProperty("fb_id", fbId);
        authBody.addProperty("fb_token", token);
        return rxApiClient.postObject(authBody, authRespToken, authEndpoint)
                .doOnNext(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        saveUserInfo(user, null);
                        eventBus.post(UserAuthenticationEvent.newSignInEvent());
                    }
                }).onErrorResumeNext(new Func1<APIError, Observable>() {
                    @Override
                    public Observable call(APIError apiError) {
                        TutorsError tutorsError = new TutorsError();
                        if (apiError.isNetworkError()) {
                            tutorsError.setCustomErrorString(context.getString(R.string.network_error));
                        } else {
                            tutorsError.setCustomErrorString(context.getString(R.string.facebook_login_error));
                        }
                        return Observable.error(tutorsError);
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable login(final String email, String password) {

        TypeToken<User> authRespToken = new TypeToken<User>() {
        };

        String authEndpoint = getUrlFromPath("/api/v1/auth/");
        JsonObject authBody = new JsonObject();
        authBody.addProperty("email", email);
        authBody.addProperty("password", password);

        // Same flow as loginWithFacebook, except the email is saved and the fallback message is
        // the generic sign-in error.
        return rxApiClient.postObject(authBody, authRespToken, authEndpoint)
                .doOnNext(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        saveUserInfo(user, email);
                        eventBus.post(UserAuthenticationEvent.newSignInEvent());
                    }
                }).onErrorResumeNext(new Func1<APIError, Observable>() {
                    @Override
                    public Observable call(APIError apiError) {
                        TutorsError tutorsError = new TutorsError();
                        if (apiError.isNetworkError()) {
                            tutorsError.setCustomErrorString(context.getString(R.string.network_error));
                        } else {
                            tutorsError.setCustomErrorString(context.getString(R.string.sign_in_default_error));
                        }
                        return Observable.error(tutorsError);
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Persists the user row and copies its token, last name and remote id into UserInfo. A null
     * email leaves the stored email as it was.
     */
    private void saveUserInfo(User user, String email) {
        user.save();
        userInfo.setToken(user.token);
        userInfo.setLastName(user.lastName);
        userInfo.setId(user.getRemoteId());
        if (email != null) {
            userInfo.setEmail(email);
        }
    }

    public Observable register(final String name, final String email, final String password) {
        TypeToken<User> authRespToken = new TypeToken<User>() {
        };

        String registrationEndpoint = getUrlFromPath("/api/v1/registration/");
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("email", email);
        body.addProperty("password", password);
        body.addProperty("role", User.USER_ROLE_STUDENT);
        // The device's default time zone id is sent when it is non-empty; otherwise the field is
        // omitted.
        String tz = TimeZone.getDefault().getID();
        if (!tz.isEmpty()) {
            body.addProperty("timezone", tz);
        }

        return rxApiClient.postObject(body, authRespToken, registrationEndpoint)
                .doOnNext(new Action1<User>() {
                    @Override
                    public void call(User user) {
                        saveUserInfo(user, email);
                        eventBus.post(UserAuthenticationEvent.newSignUpEvent());
                    }
                }).onErrorResumeNext(new Func1<APIError, Observable>() {
                    @Override
                    public Observable call(APIError apiError) {
                        // Unlike the login methods, the server's error body is parsed by
                        // TutorsError, so a message from the response can reach the caller.
                        return Observable.error(new TutorsError(apiError));
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    public void registerPushToken(String token, String endpoint) throws APIError {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        TypeToken<JsonObject> responseType = new TypeToken<JsonObject>() {
        };
        // Sent on the caller's thread, so a failure reaches it as APIError.
        TutorsRequest<JsonObject> request = new TutorsRequest<>(Method.POST, endpoint, responseType, true);
        request.setBody(body);
        JsonObject response = apiClient.executeRequest(request);
        // The returned id is kept so that deletePushToken can address this token later. A response
        // without id leaves the previous value in place.
        if (response != null && response.has("id")) {
            userInfo.setPushTokenId(response.get("id").getAsInt());
        }
    }

    /**
     * An id of 0 means no token was registered, so no request is sent. Otherwise it targets
     * "/api/v1/push/token/<id>/" with the auth token read now. The request is not awaited.
     */
    public void deletePushToken() {
        String endpoint = new UrlConstructor("/api/v1/push/token/").getUrl();
        int id = userInfo.getPushTokenId();
        if (id != 0) {
            endpoint += String.valueOf(id) + "/";
            final TutorsRequest<Void> request = new TutorsRequest<>(Method.DELETE, endpoint, null, false);
            request.setHeader("Authorization", userInfo.getToken());
            // observeOn moves the blocking delete to a new thread. Failures are only logged at
            // debug level, and the stored id is not cleared here.
            Observable.just(request).observeOn(Schedulers.newThread()).subscribe(new Action1<TutorsRequest<Void>>() {
                @Override
                public void call(TutorsRequest<Void> deleteRequest) {
                    try {
                        apiClient.executeRequest(deleteRequest);
                    } catch (APIError apiError) {
                        Logger.d(apiError.toString());
                    }
                }
            });
        }
    }

    public void logout() {
        // Must run before userInfo.clear(), which would discard the push token id and auth token this call reads.
        deletePushToken();

        // Every cached model table is emptied before the session data is cleared. The sign-out
        // event is posted last, so listeners handling it find the tables and UserInfo already
        // cleared.
        new Delete().from(User.class).execute();
        new Delete().from(Connection.class).execute();
        new Delete().from(Notification.class).execute();
        new Delete().from(TutorProfile.class).execute();
        new Delete().from(Message.class).execute();
        new Delete().from(UserSubject.class).execute();
        new Delete().from(Lesson.class).execute();
        new Delete().from(Proposal.class).execute();
        new Delete().from(WrittenLesson.class).execute();
        new Delete().from(Attachment.class).execute();
        userInfo.clear();
        eventBus.post(UserAuthenticationEvent.newSignOutEvent());
    }

    public static String getUrlFromPath(String path) {
        // Plain concatenation of the environment's API base URL and the path, with no separator
        // added.
        return String.format("%s%s", AppConfiguration.getEnvironment().getApiUrl(), path);
    }

    public boolean doSomethingWithAndroid(String user) {

        // True for a null or empty string, false otherwise.
        return TextUtils.isEmpty(user);
    }
}
