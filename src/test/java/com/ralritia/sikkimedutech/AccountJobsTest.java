/*
 * Drives the account screens through Robolectric against a stub backend, then checks both the
 * backend tables and the values the app saved in its preferences. The static helpers build the
 * common journeys: signUp opens a sign-up form, pickSchool and searchStudents fill in the student
 * search, foundClass7 runs that search through to its result list, and enterOtp finishes an OTP
 * login using the code read from the backend. The server is shared, so a test that changes its
 * config puts it back in a finally block. Checks that follow a background request poll with
 * waitFor, while refusals asserted immediately are ones the screen makes before any request.
 */
package com.ralritia.sikkimedutech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Db;

/** OTP login, sign-up, activation, passwords, profile, logout, device registration, update check. */
public class AccountJobsTest extends BackendTest {

    /**
     * A new PrefManager on the test application reads back whatever the activities stored.
     */
    private static PrefManager prefs() {
        return new PrefManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Finds one row whose field holds the value; the tests treat a null result as no such row.
     */
    private static JsonObject row(String table, String field, Object value) {
        return server.db().find(table, field, value);
    }

    /** Login screen, "Sign up", then the Student or Teacher button. */
    private static <T extends Activity> T signUp(int button) {
        // The Student or Teacher button picks which sign-up screen opens; the caller's variable
        // type fixes T.
        ChooseUserActivity choose = open(click(loginScreen(), R.id.txt_sign_up));
        return open(click(choose, button));
    }

    /** Picks a school from the suggestions, as a user taps one. */
    private static void pickSchool(Activity a, String name) {
        AutoCompleteTextView view = a.findViewById(R.id.autocomplete_school);
        // Waits until the suggestions have loaded, then scans for the entry equal to the name;
        // that position is passed as both position and id.
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() > 1);
        int pos = 0;
        while (!view.getAdapter().getItem(pos).equals(name)) {
            pos++;
        }
        // What a tap on a suggestion does: the text is replaced, then the listener gets the list.
        view.setText(name, false);
        // A throwaway ListView with the same adapter stands in as the parent, because the listener
        // is called directly rather than through a popup.
        ListView suggestions = new ListView(a);
        suggestions.setAdapter(view.getAdapter());
        view.getOnItemClickListener().onItemClick(suggestions, null, pos, pos);
    }

    /** Fills school, class and date of birth on FindStudentActivity and searches. */
    private static FindStudentActivity searchStudents(String school, String className, int year, int month, int day) {
        FindStudentActivity find = signUp(R.id.btn_signup_student);
        pickSchool(find, school);
        Spinner classes = find.findViewById(R.id.spinner_class);
        // Same wait-and-scan as for schools, this time over the class spinner.
        waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 1);
        int pos = 0;
        while (!classes.getAdapter().getItem(pos).equals(className)) {
            pos++;
        }
        classes.setSelection(pos);
        // Idling the main looper lets the spinner's selection callback run before the date is set.
        shadowOf(Looper.getMainLooper()).idle();
        find.findViewById(R.id.txt_student_dob).performClick();
        setDate(year, month, day);
        find.findViewById(R.id.btn_find_student).performClick();
        return find;
    }

    private static FoundStudentsActivity foundClass7() {
        // The search shared by both student tests; the Intent its search button starts is opened
        // as the result screen.
        return open(waitForStart(searchStudents("Riverbend Junior High School", "Class 7", 2012, Calendar.FEBRUARY, 10)));
    }

    /** Types the OTP the backend sent to the user and verifies it; returns the home's Intent. */
    private static Intent enterOtp(MobileLoginActivity otp, String userId) {
        // The OTP is read from the backend row for that user, so the test never depends on a
        // delivered message.
        type(otp, R.id.edit_otp, Db.str(row("otps", "UserID", userId), "OTP"));
        return click(otp, R.id.btn_verify_otp);
    }

    @Test
    public void loginWithMobileOtpAndResend() {
        MobileLoginActivity otp = open(click(loginScreen(), R.id.txt_login_otp));
        type(otp, R.id.edit_mobile, "9000000011");
        otp.findViewById(R.id.btn_send_otp).performClick();
        waitFor(() -> otp.findViewById(R.id.layout_otp).getVisibility() == View.VISIBLE);
        assertEquals("Enter the OTP sent to 9000000011.", text(otp, R.id.txt_otp_sent));
        // The first OTP is kept so the test can check that resend replaces it.
        String first = Db.str(row("otps", "UserID", "U1001"), "OTP");

        otp.findViewById(R.id.txt_resend_otp).performClick();
        waitFor(() -> "OTP sent again to 9000000011.".equals(lastToast()));
        assertNotEquals(first, Db.str(row("otps", "UserID", "U1001"), "OTP"));

        // Verification opens the home screen, fills the stored session values and removes the
        // user's OTP row.
        Intent home = enterOtp(otp, "U1001");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("U1001", prefs().getUserId());
        assertEquals("Teacher", prefs().getRoles());
        assertEquals("TCH1001", prefs().getUserCode());
        assertNull(row("otps", "UserID", "U1001"));
    }

    @Test
    public void studentFindsTheirRecordBySchoolClassAndBirthDate() {
        FoundStudentsActivity found = foundClass7();

        assertEquals("Riverbend Junior High School", text(found, R.id.txt_School));
        assertEquals("Class - Class 7", text(found, R.id.txt_Class));
        assertEquals("DOB - 10 Feb 2012", text(found, R.id.txt_dob));
        ListView list = found.findViewById(R.id.list_students);
        // The result list is expected to hold two students; only the second row's name and code
        // are checked.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Norbu Samplestone", ((TextView) row.findViewById(R.id.txt_student_name)).getText().toString());
        assertEquals("STD2902", ((TextView) row.findViewById(R.id.txt_student_code)).getText().toString());
    }

    @Test
    public void studentActivatesWithMobileAndLogsInByOtp() {
        FoundStudentsActivity found = foundClass7();
        ((ListView) found.findViewById(R.id.list_students)).performItemClick(null, 0, 0);
        ActivateStudentActivity activate = open(waitForStart(found));
        assertEquals("Sangay Placewell", text(activate, R.id.txt_student_name));
        assertEquals("DOB : 10 Feb 2012", text(activate, R.id.txt_student_dob));
        assertEquals("9000000094", text(activate, R.id.edit_student_mobile));

        Intent otpIntent = click(activate, R.id.btn_activate_student);
        String userId = otpIntent.getStringExtra("UserID");
        // This row object is checked again after the OTP step and is then expected to show
        // Activated, so the test relies on the server updating this same object.
        JsonObject user = row("users", "userId", userId);
        assertEquals("STD2901", Db.str(user, "userName"));
        assertEquals("9000000094", Db.str(user, "PhoneNumber"));
        // The account stays inactive until the OTP is verified.
        assertFalse(user.get("Activated").getAsBoolean());

        MobileLoginActivity otp = open(otpIntent);
        assertEquals("Enter the OTP sent to 9000000094.", text(otp, R.id.txt_otp_sent));
        assertEquals(HomeActivity.class.getName(), enterOtp(otp, userId).getComponent().getClassName());
        assertTrue(user.get("Activated").getAsBoolean());
        assertEquals("Student", prefs().getRoles());
        assertEquals("STD2901", prefs().getUserCode());
    }

    @Test
    public void studentRegistersWhenNotFound() {
        // A birth date that matches no record shows the register option instead of results.
        FindStudentActivity find = searchStudents("Riverbend Junior High School", "Class 7", 2012, Calendar.JANUARY, 1);
        waitFor(() -> find.findViewById(R.id.layout_no_student).getVisibility() == View.VISIBLE);
        RegisterStudentActivity reg = open(click(find, R.id.btn_register_student));
        // The register form is prefilled with the searched class and birth date.
        assertEquals("Class 7", text(reg, R.id.edt_class));
        assertEquals("01 Jan 2012", text(reg, R.id.edt_dob));

        type(reg, R.id.edt_student_name, "Chimi Newleaf");
        type(reg, R.id.edt_father_name, "Phub Newleaf");
        type(reg, R.id.edt_student_mobile, "9000000196");
        Spinner category = reg.findViewById(R.id.spinner_category);
        waitFor(() -> category.getAdapter() != null);
        // Position 1 of the category spinner is expected to be stored as the social status
        // asserted below.
        category.setSelection(1);
        Intent otp = click(reg, R.id.btn_register);

        assertEquals(MobileLoginActivity.class.getName(), otp.getComponent().getClassName());
        JsonObject user = row("users", "userId", otp.getStringExtra("UserID"));
        // The new student record is reached through the user row's userName, which holds the
        // student code.
        JsonObject student = row("students", "StudentCode", Db.str(user, "userName"));
        assertEquals("Chimi Newleaf", Db.str(student, "StudentName"));
        assertEquals(22, Db.lng(student, "SchClassID"));
        assertEquals("2012-01-01T00:00:00", Db.str(student, "StudentDOB"));
        assertEquals("OBC", Db.str(student, "StudentSocialStatus"));
        assertEquals("9000000196", Db.str(user, "PhoneNumber"));
        assertNotNull(row("otps", "UserID", Db.str(user, "userId")));
    }

    @Test
    public void teacherFindsThemselfByCodeAndActivates() {
        FindTeacherActivity find = signUp(R.id.btn_signup_teacher);
        type(find, R.id.edit_gpf, "GPF2901");
        find.findViewById(R.id.btn_find_teacher).performClick();
        waitFor(() -> find.findViewById(R.id.layout_teacher).getVisibility() == View.VISIBLE);
        assertEquals("Karma Draftwell", text(find, R.id.txt_teacher_name));
        assertEquals("Riverbend Junior High School", text(find, R.id.txt_teacher_school));
        assertEquals("9000000093", text(find, R.id.edit_teacher_mobile));

        // Activation returns the Intent for the OTP screen, carrying the mobile number and the
        // user id that the teacher record now points to.
        Intent otp = click(find, R.id.btn_activate_teacher);
        assertEquals("9000000093", otp.getStringExtra("MobileNo"));
        JsonObject teacher = row("teachers", "TeacherCode", "TCH2901");
        assertEquals(otp.getStringExtra("UserID"), Db.str(teacher, "AspID"));
        assertEquals("9000000093", Db.str(row("users", "userId", Db.str(teacher, "AspID")), "PhoneNumber"));

        enterOtp(open(otp), Db.str(teacher, "AspID"));
        // This teacher record is expected to show IsActivated only after the OTP check.
        assertTrue(teacher.get("IsActivated").getAsBoolean());
        assertEquals("TCH2901", prefs().getUserCode());
    }

    @Test
    public void teacherRegistersWhenNotFound() {
        FindTeacherActivity find = signUp(R.id.btn_signup_teacher);
        type(find, R.id.edit_gpf, "GPF2999");
        find.findViewById(R.id.btn_find_teacher).performClick();
        waitFor(() -> find.findViewById(R.id.layout_no_teacher).getVisibility() == View.VISIBLE);
        RegisterTeacherActivity reg = open(click(find, R.id.btn_register_teacher));
        // The searched code is carried over into the teacher registration form.
        assertEquals("GPF2999", text(reg, R.id.edt_teacher_code));

        type(reg, R.id.edt_teacher_name, "Jigme Freshcount");
        type(reg, R.id.edt_teacher_designation, "Graduate Teacher");
        type(reg, R.id.edt_teacher_mobile, "9000000197");
        // One school picked, then another school's name typed over it: the pick no longer counts.
        pickSchool(reg, "Riverbend Junior High School");
        ((AutoCompleteTextView) reg.findViewById(R.id.autocomplete_school)).setText("Maple Grove Senior Secondary School", false);
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("Select School", lastToast());
        // Picking the second school from the list restores a valid choice, after which
        // registration goes through.
        pickSchool(reg, "Maple Grove Senior Secondary School");
        Intent otp = click(reg, R.id.btn_register);

        JsonObject teacher = row("teachers", "TeacherUniqueCode", "GPF2999");
        assertEquals("Jigme Freshcount", Db.str(teacher, "TeacherName"));
        assertEquals(1, Db.lng(teacher, "SchoolID"));
        assertEquals(otp.getStringExtra("UserID"), Db.str(teacher, "AspID"));
        // The new user row is created with the Teacher role.
        assertEquals("Teacher", Db.str(row("users", "userId", Db.str(teacher, "AspID")), "role"));
    }

    @Test
    public void forgotPasswordSendsResetLink() {
        ForgotPasswordActivity forgot = open(click(loginScreen(), R.id.txt_forgot_password));
        type(forgot, R.id.forgotpassword_email_edit, "acct.pass@example.org");
        Intent next = click(forgot, R.id.forgotpassword_submit);

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Success ! Password reset link has been successfully sent to your email id !", lastToast());
        // A reset request row is recorded against the account that owns the email.
        assertEquals("U9101", Db.str(row("passwordResets", "Email", "acct.pass@example.org"), "userId"));

        // A keyboard's suggestion leaves a space after the address.
        forgot = open(click(loginScreen(), R.id.txt_forgot_password));
        type(forgot, R.id.forgotpassword_email_edit, "acct.pass@example.org ");
        click(forgot, R.id.forgotpassword_submit);
        // The same success toast is expected, so a trailing space must not make the address
        // invalid.
        assertEquals("Success ! Password reset link has been successfully sent to your email id !", lastToast());
    }

    @Test
    public void changePasswordLogsOutAndTheNewOneWorks() {
        HomeActivity home = open(login("acct.pass@example.org", "acct123"));
        shadowOf(home).clickMenuItem(R.id.changePassword);
        ChangePasswordActivity change = open(waitForStart(home));
        assertEquals("Yeshi Draftwell", text(change, R.id.profile_name));
        type(change, R.id.current_pass, "acct123");
        type(change, R.id.new_pass, "fresh789");
        type(change, R.id.conf_pass, "fresh789");
        // A successful change logs the user out and returns the Intent for the next screen.
        Intent next = click(change, R.id.btn_change_pass);

        assertEquals("Logout Successful", lastToast());
        assertEquals("fresh789", Db.str(row("users", "userId", "U9101"), "password"));
        LoginActivity again = open(next);
        assertFalse(again.isFinishing());
        // The login screen that opens neither closes nor starts another screen, showing that no
        // session remains; the new password then logs in.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), login("acct.pass@example.org", "fresh789").getComponent().getClassName());
    }

    @Test
    public void profileShowsAndSavesNamePhoneAndPhoto() throws Exception {
        HomeActivity home = open(login("acct.profile@example.org", "acct456"));
        shadowOf(home).clickMenuItem(R.id.profile);
        ProfileActivity profile = open(waitForStart(home));
        // The profile fields fill in after a request, so the test waits for the name before
        // reading the others.
        waitFor(() -> text(profile, R.id.edit_profile_name).equals("Dawa Sketchley"));
        assertEquals("9000000092", text(profile, R.id.edit_profile_phone));
        assertEquals("acct.profile@example.org", text(profile, R.id.txt_profile_email));
        JsonObject user = row("users", "userId", "U9102");

        type(profile, R.id.edit_profile_name, "Dawa Renamed");
        profile.findViewById(R.id.btn_save_name).performClick();
        waitFor(() -> "Name Updated".equals(lastToast()));
        assertEquals("Dawa Renamed", Db.str(user, "profileName"));
        // A saved name updates both the backend row and the stored profile name.
        assertEquals("Dawa Renamed", prefs().getProfName());

        type(profile, R.id.edit_profile_phone, "9000000198");
        profile.findViewById(R.id.btn_save_phone).performClick();
        waitFor(() -> "Phone Number Updated".equals(lastToast()));
        assertEquals("9000000198", Db.str(user, "PhoneNumber"));

        File png = new File(profile.getCacheDir(), "face.png");
        // A small solid PNG written to the cache dir serves as the chosen photo.
        Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent chooser = click(profile, R.id.btn_change_photo);
        // Delivers the file as the result of the chooser the button started, as if the user picked
        // it.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(() -> "Photo Updated".equals(lastToast()));
        assertNotNull(prefs().getUserImage());
        // The stored image value must match what the backend saved for the user.
        assertEquals(prefs().getUserImage(), Db.str(user, "UserImage"));
    }

    @Test
    public void logoutClearsTheSession() {
        HomeActivity home = open(login("acct.profile@example.org", "acct456"));
        shadowOf(home).clickMenuItem(R.id.logout);
        Intent next = waitForStart(home);

        assertEquals("Logout Successful", lastToast());
        // Logout clears the stored user id, and the login screen that opens starts nothing
        // further.
        assertNull(prefs().getUserId());
        LoginActivity again = open(next);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void demoVideoOpensYoutube() {
        Intent video = click(loginScreen(), R.id.demovideoplay);
        // The demo link opens as a VIEW Intent rather than inside the app.
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=zawIVm9IBvg", video.getDataString());
    }

    @Test
    public void manualTextsOpenTheManuals() {
        LoginActivity login = loginScreen();
        layout(login);
        int[] texts = {R.id.txt_Student_manual, R.id.txt_teacher_manual};
        String[] urls = {"https://api.schoolportal.example/manuals/StudentManual.pdf",
                "https://api.schoolportal.example/manuals/TeacherManual.pdf"};
        for (int i = 0; i < texts.length; i++) {
            TextView text = login.findViewById(texts[i]);
            // Each text is tapped 5 pixels inside its padded top-left corner with a down, then an
            // up 10 ms later; each tap must start a VIEW Intent for the matching manual.
            float x = text.getTotalPaddingLeft() + 5, y = text.getTotalPaddingTop() + 5;
            long t = SystemClock.uptimeMillis();
            text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            text.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
            Intent manual = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, manual.getAction());
            assertEquals(urls[i], manual.getDataString());
        }
    }

    @Test
    public void homeRegistersTheDeviceToken() {
        open(login("acct.profile@example.org", "acct456"));
        // After login the device's Firebase token is expected to reach the user's row; it is sent
        // in the background, hence the polling.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        waitFor(() -> token.equals(Db.str(row("users", "userId", "U9102"), "DeviceID")));
    }

    @Test
    public void anotherBackendVersionBlocksTheHome() {
        open(login("teacher1@example.org", "teach123"));
        waitFor(() -> prefs().getTeacherCode() != null);
        // With the config untouched, logging in shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        JsonObject config = server.db().table("config").get(0);
        // Changing the backend's version value makes the next home screen show a non-cancelable
        // update dialog.
        config.addProperty("AppVersion", 18);
        try {
            HomeActivity old = open(login("teacher1@example.org", "teach123"));
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Update your app !", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            assertFalse(shadowOf(dialog).isCancelable());
            // The negative button finishes the home screen and starts an Intent with the home
            // category.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(old::isFinishing);
            assertTrue(waitForStart(old).hasCategory(Intent.CATEGORY_HOME));
        } finally {
            // Restores the earlier value, because later tests use the same server config.
            config.addProperty("AppVersion", 17);
        }
    }

    @Test
    public void signUpRefusals() {
        FindStudentActivity findStudent = signUp(R.id.btn_signup_student);
        findStudent.findViewById(R.id.btn_find_student).performClick();
        // Searching with no school picked is refused before any request is made.
        assertEquals("Select School", lastToast());

        FindTeacherActivity find = signUp(R.id.btn_signup_teacher);
        find.findViewById(R.id.btn_find_teacher).performClick();
        assertEquals("Please enter GPF/CPF/Identification Code", lastToast());
        type(find, R.id.edit_gpf, "GPF1001");
        find.findViewById(R.id.btn_find_teacher).performClick();
        waitFor(() -> find.findViewById(R.id.layout_teacher).getVisibility() == View.VISIBLE);
        Intent otp = click(find, R.id.btn_activate_teacher);
        // An already active teacher is refused activation, and the OTP screen opens without a user
        // id, so the number must be entered there.
        assertEquals("User already activated, please login using OTP.", lastToast());
        assertNull(otp.getStringExtra("UserID"));

        MobileLoginActivity mobile = open(otp);
        mobile.findViewById(R.id.btn_send_otp).performClick();
        // Sending with no number is refused at once; an unregistered number and a wrong OTP are
        // refused by the server, hence waitFor.
        assertEquals("Enter your mobile number", lastToast());
        type(mobile, R.id.edit_mobile, "9000000999");
        mobile.findViewById(R.id.btn_send_otp).performClick();
        waitFor(() -> "This mobile number is not registered.".equals(lastToast()));
        type(mobile, R.id.edit_mobile, "9000000021");
        mobile.findViewById(R.id.btn_send_otp).performClick();
        waitFor(() -> mobile.findViewById(R.id.layout_otp).getVisibility() == View.VISIBLE);
        type(mobile, R.id.edit_otp, "not-it");
        mobile.findViewById(R.id.btn_verify_otp).performClick();
        waitFor(() -> "Invalid OTP. Please try again.".equals(lastToast()));
        // After the failed checks no session is stored.
        assertNull(prefs().getUserId());
    }

    @Test
    public void accountRefusals() {
        ForgotPasswordActivity forgot = open(click(loginScreen(), R.id.txt_forgot_password));
        type(forgot, R.id.forgotpassword_email_edit, "nobody");
        forgot.findViewById(R.id.forgotpassword_submit).performClick();
        // A malformed address is refused without a request, while an unregistered but well-formed
        // one needs the server's answer.
        assertEquals("Invalid email address", lastToast());
        type(forgot, R.id.forgotpassword_email_edit, "nobody@example.org");
        forgot.findViewById(R.id.forgotpassword_submit).performClick();
        waitFor(() -> "Email not registered".equals(lastToast()));

        HomeActivity home = open(login("teacher1@example.org", "teach123"));
        shadowOf(home).clickMenuItem(R.id.profile);
        // The profile Intent is captured now and opened only at the end, once the key has been
        // replaced.
        Intent profile = waitForStart(home);
        shadowOf(home).clickMenuItem(R.id.changePassword);
        ChangePasswordActivity change = open(waitForStart(home));
        type(change, R.id.current_pass, "wrong");
        type(change, R.id.new_pass, "x1");
        type(change, R.id.conf_pass, "x2");
        change.findViewById(R.id.btn_change_pass).performClick();
        // Mismatched new passwords are refused before the current password is ever sent.
        assertEquals("New Password and Confirm Password do not Match...Please Try Again!", lastToast());
        type(change, R.id.conf_pass, "x1");
        change.findViewById(R.id.btn_change_pass).performClick();
        waitFor(() -> "Incorrect password.".equals(lastToast()));
        // The wrong current password leaves the stored password unchanged.
        assertEquals("teach123", Db.str(row("users", "userId", "U1001"), "password"));

        prefs().setApiKey("revoked");
        // With a replaced API key, the profile's request is refused: the screen opens login, shows
        // the expired-session message and clears the stored user id.
        Intent login = waitForStart(open(profile));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Your login session has expired. Please login again.", lastToast());
        assertNull(prefs().getUserId());
    }
}
