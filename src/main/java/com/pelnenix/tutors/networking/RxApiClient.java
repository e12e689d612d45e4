/*
 * Wraps BaseApiClient requests in RxJava Observables that run on a new thread once subscribed, and
 * saves fetched models through ActiveAndroid. The write helpers (upload, post, patch, delete) only
 * emit the server response. The fetch helpers save what they receive, call postCreate and follow
 * @RelatedObject fields to fetch referenced records. Batch fetches go through FetchTask callables
 * scheduled on a Goro queue, and each task blocks until its fetch ends. opMap holds the URL paths
 * of fetches in flight, and PollingLog keeps per-resource modification times that drive
 * incremental user and connection fetches.
 */
package com.pelnenix.tutors.networking;

import com.activeandroid.ActiveAndroid;
import com.pelnenix.sdk.inject.AppSingleton;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.apiclient.Method;
import com.pelnenix.tutors.annotation.RelatedObject;
import com.pelnenix.tutors.models.Base;
import com.pelnenix.tutors.models.TutorProfile;
import com.pelnenix.tutors.sync.PollingLog;
import com.pelnenix.tutors.utils.ErrorLoggingObserver;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.stanfy.enroscar.goro.Goro;
import com.stanfy.enroscar.goro.support.RxGoro;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@AppSingleton
public class RxApiClient {

    /**
     * This is the name of the Goro queue that fetchObjectsForTypes schedules every FetchTask on.
     */
    private final String queue = "sync-queue";
    /**
     * Keys are the URL paths of fetches in progress, and the Integer value is only a presence
     * marker, always 1. The synchronized wrapper uses the map itself as its lock, and
     * addFetchKeyToOperations relies on that.
     */
    private final Map<String, Integer> opMap = Collections.synchronizedMap(new HashMap<String, Integer>());
    private final BaseApiClient apiClient;
    /**
     * Stores a modification time per resource key; it is read before and written after user and
     * connection fetches.
     */
    private final PollingLog pollingLog;

    /**
     * Created in the constructor; rxGoro adapts goro so that scheduled callables come back as
     * Observables.
     */
    final Goro goro;
    final RxGoro rxGoro;

    @Inject
    public RxApiClient(BaseApiClient apiClient, PollingLog pollingLog) {
        this.apiClient = apiClient;
        this.pollingLog = pollingLog;
        goro = Goro.create();
        rxGoro = new RxGoro(goro);
    }

    /**
     * Uploads mediaData as a POST request
     *
     * @param mediaData    - data to upload
     * @param mimeType     - mime type of data to upload (eg. "image/jpeg")
     * @param fileName     - file name of data to upload
     * @param url          - the endpoint to POST the data to
     * @param responseType - the response type for the request
     * @param <T>          - The type of object being fetched from the server & returned
     */
    public <T> Observable upload(final byte[] mediaData,
                                 final String mimeType,
                                 final String fileName,
                                 final String url,
                                 final TypeToken responseType) {

        // Nothing is sent until subscription. Each subscriber triggers its own POST on a fresh
        // thread from subscribeOn, with the raw bytes as body under the given mime type and file
        // name.
        Observable myObservable = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> sub) {

                APIRequest<T> apiRequest = new TutorsRequest<T>(Method.POST, url, responseType, true);
                try {
                    apiRequest.setBody(mediaData, mimeType, fileName);
                    T obj = apiClient.executeRequest(apiRequest);

                    sub.onNext(obj);
                } catch (APIError apiError) {
                    Logger.d(apiError.toString());
                    sub.onError(apiError);
                }
                sub.onCompleted();
            }
        });

        return myObservable.subscribeOn(Schedulers.newThread());
    }


    /**
     * Deletes the resource at the specified url
     *
     * @param url - the endpoint to DELETE the object at
     *
     * @return - an observable wrapping the response from the server
     */
    public Observable delete(final String url) {
        // No value is emitted on success, so subscribers only see completion or the error.
        Observable myObservable = Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber sub) {

                // With a null response type no body is parsed. Errors are logged and reach
                // subscribers through onError.
                APIRequest<Void> apiRequest = new TutorsRequest<Void>(Method.DELETE, url, null, true);

                try {
                    apiClient.executeRequest(apiRequest);
                } catch (APIError apiError) {
                    Logger.d(apiError.toString());
                    sub.onError(apiError);
                }

                sub.onCompleted();
            }
        });

        return myObservable.subscribeOn(Schedulers.newThread());
    }

    /**
     * @param object       - the JsonObject  to be sent to the server
     * @param responseType - the response type for the request
     * @param url          - the endpoint to POST the object to
     * @param <T>          - The type of object being fetched from the server & returned
     *
     * @return - an observable wrapping the response from the server
     */
    public <T> Observable postObject(final JsonObject object,
                                     final TypeToken responseType,
                                     final String url) {
        // Works like upload, but the body is the given JsonObject, and the caller picks both the
        // endpoint and the response type.
        Observable myObservable = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> sub) {

                APIRequest<T> apiRequest = new TutorsRequest<T>(Method.POST, url, responseType, true);
                try {
                    apiRequest.setBody(object);
                    T obj = apiClient.executeRequest(apiRequest);

                    sub.onNext(obj);
                } catch (APIError apiError) {
                    Logger.d(apiError.toString());
                    sub.onError(apiError);
                }
                sub.onCompleted();
            }
        });

        return myObservable.subscribeOn(Schedulers.newThread());
    }


    /**
     * @param object - the Base object to be patched to the server.
     * @param data   - JsonObject defined by user
     *
     * @return - an observable wrapping the response from the server
     */
    public <T> Observable patchObject(final Base object, final JsonObject data) {
        // The response type and endpoint are read from the model when patchObject is called, not
        // at subscription, so later changes to the object do not move the target URL.
        final TypeToken typeToken = object.getObjectType();
        final String apiEndpoint = new UrlConstructor(object).getUrl();
        Observable<T> myObservable = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> sub) {

                APIRequest<T> apiRequest = new TutorsRequest<T>(Method.PATCH, apiEndpoint, typeToken, true);
                try {

                    // Only the caller's partial data is sent, not the whole model.
                    apiRequest.setBody(data);
                    T obj = apiClient.executeRequest(apiRequest);

                    sub.onNext(obj);

                } catch (APIError apiError) {
                    Logger.d(apiError.toString());
                    sub.onError(apiError);
                }
                sub.onCompleted();
            }
        });

        return myObservable.subscribeOn(Schedulers.newThread());
    }

    /**
     * @param object - the Base object to be posted to the server.
     *
     * @return - an observable wrapping the response from the server
     */
    public <T> Observable postObject(final Base object) {
        // The endpoint and type are fixed at call time, but object.toJson() runs at subscription,
        // so the body shows the object's state when the request actually runs.
        final TypeToken typeToken = object.getObjectType();
        final String apiEndpoint = new UrlConstructor(object).getUrl();

        Observable<T> myObservable = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> sub) {

                APIRequest<T> apiRequest = new TutorsRequest<T>(Method.POST, apiEndpoint, typeToken, true);
                try {
                    apiRequest.setBody(object.toJson());
                    T obj = apiClient.executeRequest(apiRequest);

                    sub.onNext(obj);
                } catch (APIError apiError) {
                    Logger.e(apiError.toString());
                    sub.onError(apiError);
                }
                sub.onCompleted();
            }
        });

        return myObservable.subscribeOn(Schedulers.newThread());
    }


    /////////////////////////////////////////
    // Fetching
    /////////////////////////////////////////

    public static class FetchTask implements Callable<Float> {
        final TypeToken type;
        final String cls;
        final RxApiClient client;

        /**
         * Position of this type in the batch, starting at 1, and negated on failure so results
         * tell which type failed. For example, a failure of the third type yields -3.0. It is
         * volatile because the error callback writes it on the fetch thread while call() reads it
         * after the latch.
         */
        volatile Float index;
        /**
         * Blocks call() until the fetch signals an end.
         */
        private CountDownLatch latch;

        /**
         * The type's URL path is marked as in flight when the task is built, at scheduling time,
         * before the fetch starts. fetchObjectsForTypeWithExtras removes it when the fetch ends.
         */
        private FetchTask(RxApiClient client, TypeToken type, int idx) {
            this.cls = type.getRawType().toString();
            this.type = type;
            this.client = client;
            this.index = (float) idx;
            client.addFetchKeyToOperations(new UrlConstructor(type).getPath());
        }

        @Override
        public Float call() {
            // A new latch per call, released once the fetched rows are saved or by the error.
            latch = new CountDownLatch(1);
            // The emitted array is ignored here, because the saving happens inside the fetch
            // observable before it completes.
            client.fetchObjectsForType(type).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    index = index * -1;
                    latch.countDown();
                }
            }, new Action0() {
                @Override
                public void call() {
                    latch.countDown();
                }
            });
            try {
                // Holds the Goro worker until the fetch finishes; the fetch itself runs on its own
                // new thread.
                latch.await();
            } catch (InterruptedException e) {
                // When interrupted, the current index is returned at once, so it can be positive
                // while the fetch is still running.
                return index;
            }
            return index;
        }
    }

    /**
     * Indexes start at 1 so that negating one always changes its sign; a 0 could not mark a
     * failure. Observable.merge emits each task's Float as it finishes, in completion order rather
     * than array order.
     */
    public Observable fetchObjectsForTypes(final TypeToken[] types) {
        int idx = 1;
        List<Observable<Float>> observables = new ArrayList<>();
        for (TypeToken type : types) {
            Observable obs = rxGoro.schedule(queue, new FetchTask(this, type, idx));
            observables.add(obs);
            idx++;
        }

        return Observable.merge(observables);
    }

    /**
     * Only user and connection resources are fetched incrementally. If PollingLog has a non-empty
     * mtime for them, it is sent as offset_mtime, and every other fetch goes out unfiltered.
     */
    public Observable fetchObjectsForType(final TypeToken typeToken) {
        JsonObject extras = new JsonObject();
        String resourceKey = getResourceKeyFromType(typeToken);
        if (resourceKey.equals("user") || resourceKey.equals("connection")) {
            String timestamp = getFetchTimestampStringForType(typeToken);
            if (!timestamp.isEmpty()) {
                extras.addProperty("offset_mtime", timestamp);
            }
        }
        return fetchObjectsForTypeWithExtras(typeToken, extras);
    }

    /**
     * Emits the whole array once, then saves the models in one ActiveAndroid transaction and runs
     * postCreate on each. It then clears the in-flight key, records the fetch time, and only after
     * that completes.
     */
    protected <T> Observable fetchObjectsForTypeWithExtras(final TypeToken typeToken, JsonObject extras) {
        final String apiEndpoint = new UrlConstructor(typeToken).getUrlWithExtras(extras);
        Observable<T[]> myObservable = Observable.create(new Observable.OnSubscribe<T[]>() {
            @Override
            public void call(Subscriber<? super T[]> sub) {
                APIRequest<T[]> apiRequest = new TutorsRequest<T[]>(Method.GET, apiEndpoint, typeToken, true);

                // assume we will succeed in fetching; cleared on error
                Date timestamp = new Date();
                try {
                    // The time was taken before this request went out, so the stored offset is not
                    // later than what this response covers.
                    T[] objects = apiClient.executeRequest(apiRequest);
                    Logger.i("Received [%d] items of type [%s]", objects.length, objects.getClass().getSimpleName());
                    // Subscribers get the objects before they are saved, so they cannot assume the
                    // rows exist yet.
                    sub.onNext(objects);

                    // endTransaction in finally always closes the transaction, and the writes are
                    // committed only if setTransactionSuccessful was reached, meaning every save
                    // returned.
                    ActiveAndroid.beginTransaction();
                    try {
                        for (T obj : objects) {  //done separately so that when we load related objects, all the ids have been saved
                            Base model = (Base) obj;

                            // tutor profiles are not saved here
                            if (typeToken.getRawType() != TutorProfile.getType().getRawType()) {
                                model.save();
                            }
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }

                    // postCreate runs only after the transaction ends, so related-object handling
                    // sees every id from this batch. This loop also covers tutor profiles, even
                    // though they were not saved.
                    for (T obj : objects) {
                        Base model = (Base) obj;
                        postCreate(model);
                    }
                } catch (APIError apiError) {
                    Logger.d(apiError.toString());
                    timestamp = null;
                    sub.onError(apiError);
                }

                // Runs after both success and APIError, so the path can be scheduled again.
                removeFetchKeyFromOperations(new UrlConstructor(typeToken).getPath());
                // A time is stored only when the request carried offset_mtime and no APIError
                // occurred.
                logResourceFetchTimestampForType(extras.has("offset_mtime") ? timestamp : null, typeToken);
                sub.onCompleted();
            }
        });

        return myObservable.subscribeOn(Schedulers.newThread());
    }

    /////////////////////////////////////////
    // Individual Object Fetches
    /////////////////////////////////////////

    /**
     * Fetches the object specified by the input parameter
     *
     * @param object - the object to fetch type & remoteId form
     * @param <T>    - The type of object being fetched from the server & returned
     *
     * @return an observable wrapping the requested object as the return value
     */
    public <T> Observable fetchObject(Base object) {
        // The endpoint comes from the model at call time. The saved result then goes to
        // postCreate, which can start more fetches for its own related objects, so one call may
        // spread over several threads.
        final TypeToken typeToken = object.getObjectType();
        final String apiEndpoint = new UrlConstructor(object).getUrl();
        Observable<T> myObservable = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> sub) {
                APIRequest<T> apiRequest = new TutorsRequest<T>(Method.GET, apiEndpoint, typeToken, true);

                try {
                    T obj = apiClient.executeRequest(apiRequest);

                    sub.onNext(obj);
                    Base model = (Base) obj;
                    Logger.d("saved individual " + getClassName(typeToken) + " ID: " + model.getRemoteId());
                    model.save();

                    postCreate(model);
                } catch (APIError apiError) {
                    Logger.d(apiError.toString());
                    sub.onError(apiError);
                }
                // Clears the key that fetchRelatedObjects registered before calling here, after
                // success or APIError alike; if no key was registered, the remove does nothing.
                removeFetchKeyFromOperations(new UrlConstructor(object).getPath());
                sub.onCompleted();
            }
        });
        return myObservable.subscribeOn(Schedulers.newThread());
    }

    /**
     * Used by both bulk and single fetches. The model's own hook runs first, then its annotated
     * related fields are filled in.
     */
    private void postCreate(Base obj) {
        obj.postCreate();
        fetchRelatedObjects(obj);
    }

    private void fetchRelatedObjects(Base obj) {
        obj.getRelatedObjects();

        Class cls = obj.getClass();
        // getDeclaredFields covers only fields declared on the concrete class, while the id is
        // read with getField, which finds public fields, inherited ones included.
        for (Field field : cls.getDeclaredFields()) {
            Class<?> type = field.getType();

            if (field.isAnnotationPresent(RelatedObject.class)) {
                RelatedObject relatedObject = field.getAnnotation(RelatedObject.class);

                // An id of 0 means there is no related record, and it also stays 0 when the id
                // field cannot be read.
                int relatedObjId = 0;
                try {
                    relatedObjId = (Integer) obj.getClass().getField(relatedObject.fieldName()).get(obj);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }

                Object relatedObj = null;

                try {
                    relatedObj = field.get(obj);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // Acts only when an id is set and the reference is still empty. A stub of the
                // field's type is built with its no-arg constructor, given the id, stored on the
                // parent and saved, then fetched to fill it in. For example, an id field holding 7
                // next to a null reference yields a saved stub with _id 7 and a GET for its path.
                if (relatedObjId != 0 && relatedObj == null) {
                    try {
                        relatedObj = type.newInstance();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    if (relatedObj != null) {
                        Base newObj = (Base) relatedObj;
                        newObj._id = relatedObjId;

                        try {
                            field.set(obj, newObj);
                            newObj.save();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                        String path = new UrlConstructor(newObj).getPath();
                        // Only the first caller for a path starts a fetch; while that fetch runs,
                        // other objects pointing at the same record keep their stubs. Failures go
                        // to ErrorLoggingObserver with the path as the message argument.
                        if (addFetchKeyToOperations(path))
                            fetchObject(newObj).subscribe(new ErrorLoggingObserver("failed to fetch related object: %s", path));
                    }
                }
            }
        }
    }

    /**
     * Reads the public static RESOURCE_KEY of the model class, using the component class for an
     * array token such as Subject[]. Any reflection failure yields an empty string, which matches
     * neither special key in fetchObjectsForType.
     */
    private String getResourceKeyFromType(final TypeToken typeToken) {
        Class tClass = typeToken.getRawType().getComponentType();

        /* Not an array type: use the raw type itself */
        if (tClass == null)
            tClass = typeToken.getRawType();

        String resourceKey;
        try {
            resourceKey = (String) tClass.getField("RESOURCE_KEY").get(null);
        } catch (Exception e) {
            e.printStackTrace();
            resourceKey = "";
        }
        return resourceKey;
    }

    /**
     * A null from PollingLog becomes an empty string, which fetchObjectsForType treats as no
     * stored time.
     */
    private String getFetchTimestampStringForType(final TypeToken type) {
        String resourceKey = getResourceKeyFromType(type);
        String timeStamp = pollingLog.getMtimeStringForResource(resourceKey);
        if (timeStamp == null) {
            timeStamp = "";
        }
        return timeStamp;
    }

    /**
     * A null timestamp records nothing and leaves the earlier value in PollingLog.
     */
    private void logResourceFetchTimestampForType(Date timestamp, final TypeToken type) {
        if (timestamp != null) {
            String resourceKey = getResourceKeyFromType(type);
            pollingLog.setTimestampForResource(timestamp, resourceKey);
        }
    }

    /**
     * The check and the insert run under the map's own lock, the same lock the synchronized
     * wrapper uses, so when two threads race on one path only one gets true.
     */
    private boolean addFetchKeyToOperations(String fetchKey) {
        synchronized (opMap) {
            boolean wasAdded;
            if (opMap.get(fetchKey) == null) {
                opMap.put(fetchKey, 1);
                wasAdded = true;
            } else {
                wasAdded = false;
            }
            return wasAdded;
        }
    }

    /**
     * A single remove is already atomic through the synchronized wrapper, so no extra lock is
     * taken.
     */
    private void removeFetchKeyFromOperations(String fetchKey) {
        opMap.remove(fetchKey);
    }

    private boolean isFetchKeyInOperations(String fetchKey) {
        return opMap.get(fetchKey) != null;
    }

    /**
     * Used only for the log line in fetchObject.
     */
    private String getClassName(final TypeToken token) {
        // For example, com.pelnenix.tutors.models.Subject gives Subject; a nested class keeps its $
        // suffix.
        String[] components = token.getRawType().getName().split("\\.");
        return components[components.length - 1];
    }
}
