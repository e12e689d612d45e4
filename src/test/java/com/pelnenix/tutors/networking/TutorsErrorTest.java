/*
 * Builds a TutorsError from a Volley ServerError whose 404 response carries a given body, then
 * checks the text getErrorString returns. A JSON object body yields its error field. An array body
 * yields the app's default_tutors_error string instead.
 */
package com.pelnenix.tutors.networking;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.PelnenixTutorsApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** The message a failed call shows, read from the server's error body. */
@RunWith(RobolectricTestRunner.class)
public class TutorsErrorTest {

    @Test
    public void aBodyThatIsNotAnObjectGivesTheDefaultMessage() {
        TestSupport.startServer();
        assertEquals("Not found.", errorFor("{\"error\": \"Not found.\"}"));
        // The expected default text is read through the app's resources, so the check follows
        // whatever that string resource holds.
        assertEquals(PelnenixTutorsApp.instance().getString(R.string.default_tutors_error), errorFor("[\"Not found.\"]"));
    }

    private static String errorFor(String body) {
        // A 404 with an empty header map and notModified false; the body is turned into bytes with
        // the platform's default charset.
        NetworkResponse response = new NetworkResponse(404, body.getBytes(), Collections.<String, String>emptyMap(), false);
        return new TutorsError(new APIError(new ServerError(response))).getErrorString();
    }
}
