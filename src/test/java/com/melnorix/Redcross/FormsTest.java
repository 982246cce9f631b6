/*
 * Robolectric tests drive the Registration and Demand forms against a local HttpServer bound to
 * server_url's host and port, so BackgroundTask's POST lands inside the test. The handler stores
 * the path and body in received and answers "got " plus the path. Tests fill a form with
 * registration() or demand(), click submit, then poll the main looper through awaitToast until a
 * Toast appears. Refused submits go through assertRefused, which expects the error on the faulty
 * field, focus there and the form still open. listen runs before each test and stop after it, so
 * each test gets a fresh server and a null received.
 */
package com.melnorix.Redcross;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    private HttpServer server;
    private String received;

    /** Listens on server_url's port in place of the blood bank's server. */
    @Before
    public void listen() throws Exception {
        URI url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        // server_url must name an explicit host and port, because the socket binds to exactly
        // those.
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        // The "/" context catches every path, so /register and /demand both land here; received
        // keeps only the latest request.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            received = path + " " + new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            // A length of 0 sends a chunked body; its one line, such as "got /register", is what
            // BackgroundTask reads and toasts.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(("got " + path).getBytes(UTF_8));
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void eachLauncherEntryOpensItsScreen() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Map<String, Activity> screens = new HashMap<>();
        for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            Class<? extends Activity> screen = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
            screens.put(screen.getSimpleName(), Robolectric.buildActivity(screen, launcher).setup().get());
        }
        // Entries are keyed by simple class name, so the lookups below depend on those names.
        assertEquals(3, screens.size());
        assertTrue(((AppCompatActivity) screens.get("Registration")).getSupportActionBar().isShowing());
        assertEquals("Register", text(screens.get("Registration"), R.id.bregister));
        assertTrue(((AppCompatActivity) screens.get("Demand")).getSupportActionBar().isShowing());
        assertEquals("Demand", text(screens.get("Demand"), R.id.bDemand));
        ViewGroup content = screens.get("UserPage").findViewById(android.R.id.content);
        assertEquals("Success", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void birthDateStartsTodayAndTakesThePick() {
        Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
        assertEquals(today(), text(registration, R.id.button1));
        registration.findViewById(R.id.button1).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is March and the button shows 7/3/2000 as
        // day/month/year.
        picker.updateDate(2000, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the queued main-thread work, so the button is updated before it is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("7/3/2000", text(registration, R.id.button1));
    }

    @Test
    public void formChecksStopAtTheFirstFaultyField() {
        // Each case fills the fields up to the next fault: the empty form fails at the first name,
        // nine digits fail the mobile check, and "secrets" fails the confirmation.
        assertRefused(Robolectric.buildActivity(Registration.class).setup().get(), R.id.bregister,
                R.id.etFirstName, "First Name Must Be Required.");
        assertRefused(registration("987654321", "secret"), R.id.bregister, R.id.etMobileNumber, "Mobile Number Not Proper.");
        assertRefused(registration("9876543210", "secrets"), R.id.bregister, R.id.etConfirmPassword, "Password Does Not Matched.");
        Demand demand = Robolectric.buildActivity(Demand.class).setup().get();
        demand.findViewById(R.id.bDemand).performClick();
        Spinner group = demand.findViewById(R.id.spinnerDemandBloodGroup);
        // The spinner's error appears as the text of its selected view, not through setError.
        assertEquals("Blood Group Must Be Required.", ((TextView) group.getSelectedView()).getText().toString());
        group.setSelection(1);
        ((Spinner) demand.findViewById(R.id.spinnerBloodBottle)).setSelection(2);
        assertRefused(demand, R.id.bDemand, R.id.etBloodRemarks, "Remarks Must Be Required.");
        // No Toast and a null received show that no refused submit started a request.
        assertNull(ShadowToast.getLatestToast());
        assertNull(received);
    }

    @Test
    public void completeRegistrationReachesTheServer() throws Exception {
        registration("9876543210", "secret").findViewById(R.id.bregister).performClick();
        // After success, the latest Toast is sentToast, which follows the server's reply, so the
        // reply is checked separately with showedToast.
        assertEquals("Register Sucessful", awaitToast());
        assertTrue(ShadowToast.showedToast("got /register"));
        // Fields arrive in REGISTER_FIELDS order and are URL-encoded: "/" becomes %2F, "+" becomes
        // %2B and a space becomes "+". The date of birth is today because it is never picked.
        assertEquals("/register first_name=Asha&middle_name=K&last_name=Rao&date_of_birth="
                + today().replace("/", "%2F") + "&weight=55&blood_group=O%2B&mobile_number=9876543210"
                + "&password=secret&whatsapp_number=9876543211&city_id=Pune&remarks=First+time", received);
    }

    @Test
    public void completeDemandReachesTheServer() throws Exception {
        demand().findViewById(R.id.bDemand).performClick();
        assertEquals("Demand Sucessful", awaitToast());
        // Encoding "&" as %26 keeps it from splitting the remarks field.
        assertEquals("/demand blood_group=O%2B&blood_bottle=2&remarks=Surgery+%26+ICU", received);
    }

    @Test
    public void unreachableServerShowsTheFailure() throws Exception {
        // With the server stopped, the connection is refused, so sent stays false and the Toast
        // carries the exception text.
        server.stop(0);
        registration("9876543210", "secret").findViewById(R.id.bregister).performClick();
        assertTrue(awaitToast().contains("ConnectException"));
        // The reset clears the first Toast, so the second wait does not return it at once.
        ShadowToast.reset();
        demand().findViewById(R.id.bDemand).performClick();
        assertTrue(awaitToast().contains("ConnectException"));
    }

    /** A registration filled in as a donor would, with the mobile number and confirmation given. */
    private static Registration registration(String mobile, String confirmPassword) {
        Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
        int[] fields = {R.id.etFirstName, R.id.etMiddleName, R.id.etLastName, R.id.etWeight, R.id.etMobileNumber,
                R.id.etPassword, R.id.etConfirmPassword, R.id.etWhatsAppNumber, R.id.etRemarks};
        String[] values = {"Asha", "K", "Rao", "55", mobile, "secret", confirmPassword, "9876543211", "First time"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) registration.findViewById(fields[i])).setText(values[i]);
        }
        ((Spinner) registration.findViewById(R.id.spinnerBloodGroup)).setSelection(7);
        ((Spinner) registration.findViewById(R.id.spinnerCity)).setSelection(2);
        return registration;
    }

    private static Demand demand() {
        Demand demand = Robolectric.buildActivity(Demand.class).setup().get();
        ((Spinner) demand.findViewById(R.id.spinnerDemandBloodGroup)).setSelection(7);
        ((Spinner) demand.findViewById(R.id.spinnerBloodBottle)).setSelection(2);
        ((EditText) demand.findViewById(R.id.etBloodRemarks)).setText("Surgery & ICU");
        return demand;
    }

    /** Waits for BackgroundTask's reply; the form's own Toast follows it once the form is sent. */
    private static String awaitToast() throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds in all. The task runs off the main
        // thread, and its onPostExecute only runs when the main looper is idled.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // Returns null if no Toast appeared in time.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void assertRefused(Activity form, int submit, int field, String error) {
        form.findViewById(submit).performClick();
        EditText view = form.findViewById(field);
        assertEquals(error, view.getError().toString());
        // Focus on the faulty field shows that the form moved the cursor there.
        assertTrue(view.isFocused());
        assertFalse(form.isFinishing());
    }

    private static String text(Activity form, int view) {
        return ((TextView) form.findViewById(view)).getText().toString();
    }

    private static String today() {
        Calendar now = Calendar.getInstance();
        // Calendar months count from zero, so one is added; nothing is zero-padded, matching the
        // date button's text.
        return now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR);
    }
}
