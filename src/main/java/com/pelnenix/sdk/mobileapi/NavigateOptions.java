/*
 * Carries the settings for one navigation: target URL, action bar title, button labels, icon and
 * event name, a native page name and parameters, a presentation style and two flags. fromJson
 * builds it from a bridge request, the Parcelable methods let it travel between Android
 * components, and toString renders it as JSON through Gson.
 */
package com.pelnenix.sdk.mobileapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigateOptions implements Parcelable {

    /**
     * A fresh object takes the current time in milliseconds as a decimal string, so two made in
     * the same millisecond share an id; a parcelled copy keeps the sender's id.
     */
    public final String id;

    private static final String JSON_KEY_URL = "url";

    public static final String JSON_KEY_OPTIONS = "options";

    public static final String PARCELABLE_KEY = "mobile_api_key_options";

    public String url = null;
    public String title = "";
    public String leftButtonTitle = null;
    public String rightButtonTitle = null;
    public int rightButtonIcon = 0;
    public String rightButtonEventName = null;
    public String nativePageName = null;
    public String nativePageParams = null;

    public PresentationStyle presentationStyleEnum = PresentationStyle.Normal;

    public boolean issimulated = false;
    public boolean popCurrentView = false;

    public static final Parcelable.Creator<NavigateOptions> CREATOR = new Parcelable.Creator<NavigateOptions>() {

        @Override
        public NavigateOptions createFromParcel(Parcel source) {
            return new NavigateOptions(source);
        }

        @Override
        public NavigateOptions[] newArray(int size) {
            return new NavigateOptions[size];
        }

    };

    public NavigateOptions() {
        this.id = Long.toString(System.currentTimeMillis());
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; changing one method
     * needs the same change in the other.
     */
    public NavigateOptions(Parcel source) {
        this.id = source.readString();
        this.url = source.readString();
        this.title = source.readString();
        this.leftButtonTitle = source.readString();
        this.rightButtonTitle = source.readString();
        this.rightButtonIcon = source.readInt();
        this.rightButtonEventName = source.readString();
        this.nativePageName = source.readString();
        this.nativePageParams = source.readString();
        int tmpEnum = source.readInt();
        // The style travels as its ordinal, so sender and receiver need the same PresentationStyle
        // constant order or the index maps to another style or throws.
        this.presentationStyleEnum = PresentationStyle.values()[tmpEnum];

        boolean[] tempBool = new boolean[2];
        source.readBooleanArray(tempBool);
        this.issimulated = tempBool[0];
        this.popCurrentView = tempBool[1];
    }

    /**
     * Expects url at the top level and the rest inside a required "options" object, whose absence
     * throws JSONException. optString yields an empty string for absent keys, so string fields end
     * up empty rather than null, unlike the field defaults.
     */
    public static NavigateOptions fromJson(JSONObject jsonObject) throws JSONException {
        NavigateOptions options;
        JSONObject optionsObj = jsonObject.getJSONObject(JSON_KEY_OPTIONS);
        options = new NavigateOptions();

        options.url = jsonObject.optString(JSON_KEY_URL);
        options.title = optionsObj.optString("title");

        options.leftButtonTitle = optionsObj.optString("leftButtonTitle");
        options.rightButtonTitle = optionsObj.optString("rightButtonTitle");
        options.rightButtonIcon = optionsObj.optInt("rightButtonIcon", 0);

        options.rightButtonEventName = optionsObj.optString("rightButtonEventName");

        options.nativePageName = optionsObj.optString("nativePageName");
        options.nativePageParams = optionsObj.optString("nativePageParams");



        // Unlike parcels, JSON carries the style as its getInt code, defaulting to Normal's code
        // when absent.
        options.presentationStyleEnum = PresentationStyle.fromInt(optionsObj.optInt("presentationStyle", PresentationStyle.Normal.getInt()));

        // Absent flags read as false.
        options.issimulated = optionsObj.optBoolean("issimulated");
        options.popCurrentView = optionsObj.optBoolean("popCurrentView");

        return options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.leftButtonTitle);
        dest.writeString(this.rightButtonTitle);
        dest.writeInt(this.rightButtonIcon);
        dest.writeString(this.rightButtonEventName);
        dest.writeString(this.nativePageName);
        dest.writeString(this.nativePageParams);

        dest.writeInt(this.presentationStyleEnum.ordinal());

        boolean[] tempBool = { this.issimulated, this.popCurrentView };
        dest.writeBooleanArray(tempBool);
    }

    @Override
    public String toString() {
        // Gson serializes the instance fields, including id, and skips static constants.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
