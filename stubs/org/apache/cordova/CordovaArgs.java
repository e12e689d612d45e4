// Stand-in for Apache Cordova 3.x Android's org.apache.cordova.CordovaArgs (not served): the
// arguments of one exec call, a JSON array. Only the members the code calls.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaArgs {

    private final JSONArray args;

    public CordovaArgs(JSONArray args) {
        this.args = args;
    }

    public String getString(int index) throws JSONException {
        return args.getString(index);
    }

    @Override
    public String toString() {
        return args.toString();
    }
}
