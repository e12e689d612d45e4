// Stand-in for Apache Cordova 3.x Android's org.apache.cordova.Config (not served): reads the
// app's res/xml/config.xml, whose <feature name="Service"><param name="android-package"
// value="plugin class"/></feature> entries name the plugin class behind each service name.
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class Config {

    private static final String TAG = "CordovaConfig";
    private static final Map<String, String> pluginClasses = new HashMap<String, String>();

    public static synchronized void init(Activity activity) {
        int id = activity.getResources().getIdentifier("config", "xml", activity.getPackageName());
        if (id == 0) {
            Log.e(TAG, "res/xml/config.xml is missing");
            return;
        }
        pluginClasses.clear();
        XmlResourceParser xml = activity.getResources().getXml(id);
        try {
            String service = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(xml.getName())) {
                    service = xml.getAttributeValue(null, "name");
                } else if ("param".equals(xml.getName()) && service != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    pluginClasses.put(service, xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read res/xml/config.xml", e);
        } finally {
            xml.close();
        }
    }

    /** The plugin class named for a service, or null. */
    static synchronized String getPluginClass(String service) {
        return pluginClasses.get(service);
    }
}
