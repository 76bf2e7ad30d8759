/*
 * Drives the chat screens as a user would: login, then the drawer, conversation list, contacts,
 * one-to-one and group chats, group creation and group info, checking both what the screens show
 * and what the stub backend stores. Rows and messages are compared as strings built by texts,
 * which joins a row's visible TextViews with "|"; an assertion such as endsWith("|2|") therefore
 * reads the last visible text. Stored state is read through server.db() by content or codes. The
 * server is shared by the whole run, so the test that seeds groups removes them again.
 */
package com.ralritia.sikkimedutech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralritia.sikkimedutech.helpers.PrefManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Db;

/**
 * Chat: conversations, contacts, one-to-one and group messages, groups. Real bitmap
 * decoding (NATIVE), so a picture the app cannot read fails as on a device.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest extends BackendTest {

    /**
     * Login name of the teacher account most tests act as; member rows use it as MemberCode.
     */
    private static final String T1 = "teacher1@example.org";

    /** Logs in, picks the drawer item, and returns the screen it opens. */
    private static <T extends Activity> T drawer(String user, String password, int item) {
        // Opens the screen that login leads to, then the drawer item's screen; the caller's type
        // decides the cast, so a wrong T fails with a ClassCastException at the call site.
        return openFromDrawer(open(login(user, password)), item);
    }

    /** The texts a row shows, each followed by "|". */
    private static String texts(View v) {
        // Hidden views add nothing, so a hidden unread badge leaves no trailing field.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        // Recurses depth-first in child order, so texts appear in the order the groups hold them;
        // a view that is neither a TextView nor a group yields an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // laidOutRows first lays the list out 20000 px tall, so rows beyond one screen's height
        // are also children.
        for (View row : laidOutRows(rv)) {
            out.add(texts(row));
        }
        return out;
    }

    /**
     * Returns the first row whose joined text starts with start; rows(rv) follows the children in
     * order, so index i is also rv.getChildAt(i).
     */
    private static View row(RecyclerView rv, String start) {
        List<String> rows = rows(rv);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(start)) {
                return rv.getChildAt(i);
            }
        }
        // The message lists every row's text, showing what the list held when the lookup failed.
        throw new AssertionError(start + " not in " + rows);
    }

    /** A finger tap on the row, for lists that listen to touches. */
    private static void tap(RecyclerView rv, String start) {
        View child = row(rv, start);
        // Child bounds are in the RecyclerView's coordinates, so a point 10 px inside the child's
        // top-left corner lands on that child.
        float x = child.getLeft() + 10, y = child.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        // A DOWN and then an UP 10 ms later at the same point reach the list's touch handling,
        // which performClick would bypass.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Asks the adapter for each message view with no view to recycle, so every message is read
     * without laying out the ListView.
     */
    private static List<String> messages(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.add(texts(lv.getAdapter().getView(i, null, lv)));
        }
        return out;
    }

    /**
     * Waits for the conversation list to load, opens the chat screen of the matching row and waits
     * until its messages are loaded, so the caller can read them at once.
     */
    private static <T extends Activity> T chat(Activity list, String start) {
        RecyclerView rv = list.findViewById(R.id.list_user_convo);
        waitFor(() -> rv.getAdapter() != null);
        row(rv, start).performClick();
        T chat = open(waitForStart(list));
        ListView lv = chat.findViewById(R.id.list_messages);
        waitFor(() -> lv.getAdapter() != null);
        return chat;
    }

    /**
     * Nothing is awaited here; callers wait for the effect they expect from the send.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.edt_chat_message)).setText(text);
        chat.findViewById(R.id.btn_chat_send).performClick();
    }

    /**
     * Writes a blank 80x60 JPEG at quality 90 into the app's cache; it is a real JPEG that the
     * native bitmap decoder can read, and each call overwrites the same photo.jpg.
     */
    private static File picture() throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /**
     * First stored message with exactly this content, or null when none was stored.
     */
    private static JsonObject message(String content) {
        return server.db().find("commMessages", "CommContent", content);
    }

    /**
     * Membership row of user in group, or null if there is none; tests read HasLeft and IsAdmin
     * from it.
     */
    private static JsonObject member(String group, String user) {
        List<JsonObject> m = server.db().filter("commGroupMembers", r -> group.equals(r.get("CommGroupCode").getAsString())
                && user.equals(r.get("MemberCode").getAsString()));
        return m.isEmpty() ? null : m.get(0);
    }

    @Test
    public void conversationListShowsUnreadCountsAndSearches() {
        // A parent account; the drawer item opens the conversation list.
        CommunicationActivity list = drawer("parent1@example.org", "parent123", R.id.nav_messaging);
        RecyclerView rv = list.findViewById(R.id.list_user_convo);
        waitFor(() -> rv.getAdapter() != null);

        // The last visible field is the unread count: 2 for this conversation and 1 for the group
        // below.
        assertTrue(texts(row(rv, "Rohan Example (Teacher:Parent)|Please sign the diary|")).endsWith("|2|"));
        // Exactly three visible texts and no fourth, so no unread count shows for this
        // conversation.
        assertTrue(texts(row(rv, "Asha Sample (Teacher)|Parent meeting next week|")).matches("[^|]*\\|[^|]*\\|[^|]*\\|"));
        assertTrue(texts(row(rv, "Parents Circle (Group)|Meeting on Friday|")).endsWith("|1|"));

        // An upper-case query still finds Rohan Example, so the search ignores case; waitFor
        // covers the filtered list arriving later.
        typeSearch(list, "ROHAN");
        waitFor(() -> rows(rv).size() == 1);
        assertTrue(rows(rv).get(0).startsWith("Rohan Example"));
    }

    @Test
    public void searchedConversationsScrolledToTheEndShowEachMatchOnce() {
        // Seeds Quiz Club 1 to 12 with T1 as a member and LastReadID 0; CreatedDate seconds run
        // from 11 to 22, so each group has its own time.
        for (int i = 1; i <= 12; i++) {
            JsonObject group = new JsonObject();
            group.addProperty("CommGroupCode", "GRPQUIZ" + i);
            group.addProperty("CommGroupName", "Quiz Club " + i);
            group.addProperty("CreatedDate", "2025-02-01 08:00:" + (10 + i));
            server.db().insert("commGroups", group);
            JsonObject member = new JsonObject();
            member.addProperty("CommGroupCode", "GRPQUIZ" + i);
            member.addProperty("MemberCode", T1);
            member.addProperty("LastReadID", 0);
            server.db().insert("commGroupMembers", member);
        }
        try {
            CommunicationActivity list = drawer(T1, "teach123", R.id.nav_messaging);
            RecyclerView rv = list.findViewById(R.id.list_user_convo);
            waitFor(() -> rv.getAdapter() != null);
            // Types q, qu, qui, then quiz, settling after each, so the answers to earlier queries
            // arrive before later ones; scrolling to the end then pulls any further pages.
            typeKeyByKey(list, "quiz");
            scrolledToEnd(rv);
            List<String> shown = rows(rv);
            for (String row : shown) {
                assertTrue(row, row.startsWith("Quiz Club "));
            }
            // Twelve distinct rows and twelve rows in all: every quiz group appears once, with no
            // duplicates from earlier queries or repeated pages.
            assertEquals(12, new HashSet<>(shown).size());
            assertEquals(12, shown.size());
        } finally {
            // The stub server is shared by every test of the run, so the seeded groups and
            // memberships are removed even when an assertion fails.
            server.db().table("commGroups").removeIf(g -> Db.str(g, "CommGroupCode").startsWith("GRPQUIZ"));
            server.db().table("commGroupMembers").removeIf(g -> Db.str(g, "CommGroupCode").startsWith("GRPQUIZ"));
        }
    }

    @Test
    public void contactListOpensAChatWithTheContact() {
        // A student opens the contacts through the conversation list's floating button.
        CommunicationActivity convs = drawer("STD1001", "stud123", R.id.nav_messaging);
        CommunicationContactListActivity contacts = open(click(convs, R.id.contactlist_fab));
        RecyclerView rv = contacts.findViewById(R.id.contact_list);
        waitFor(() -> rv.getAdapter() != null);
        // Contact rows show the name and then the role.
        assertTrue(texts(row(rv, "Asha Sample|")).startsWith("Asha Sample|Teacher|"));

        // A lower-case part of the surname narrows the list to one contact.
        typeSearch(contacts, "testwood");
        waitFor(() -> rows(rv).size() == 1);
        row(rv, "Devi Testwood|Parent|").performClick();

        MessagingActivity chat = open(waitForStart(contacts));
        waitFor(() -> ((TextView) chat.findViewById(R.id.txt_chat_name)).getText().toString().equals("Devi Testwood"));
        send(chat, "Hello from Mina");
        waitFor(() -> message("Hello from Mina") != null);
        // The message is stored with the chosen contact's login name as receiver and the contact's
        // role as receiver type.
        assertEquals("parent1@example.org", message("Hello from Mina").get("CommReceiverCode").getAsString());
        assertEquals("Parent", message("Hello from Mina").get("CommReceiverType").getAsString());
    }

    @Test
    public void oneToOneChatMarksReadAndSendsTextImageAndFile() throws Exception {
        CommunicationActivity list = drawer(T1, "teach123", R.id.nav_messaging);
        MessagingActivity chat = chat(list, "Mina Testwood (Student)|");
        ListView lv = chat.findViewById(R.id.list_messages);
        assertEquals("Mina Testwood", ((TextView) chat.findViewById(R.id.txt_chat_name)).getText().toString());
        List<String> shown = messages(lv);
        assertTrue(shown.get(0).contains("|Good morning ma'am|"));
        // Messages keep their order, and the teacher's own message is labelled You.
        assertTrue(shown.get(1).startsWith("You|Submit your homework today|"));
        // Opening the chat marks the message the teacher received as Read, while the one the
        // teacher sent stays Unread.
        waitFor(() -> message("Good morning ma'am").get("CommReceiverStatus").getAsString().equals("Read"));
        assertEquals("Unread", message("Submit your homework today").get("CommReceiverStatus").getAsString());

        send(chat, "See you in class");
        waitFor(() -> lv.getAdapter().getCount() == 3);
        assertTrue(messages(lv).get(2).contains("|See you in class|"));
        // The new message goes to the chat partner's login name.
        assertEquals("STD1001", message("See you in class").get("CommReceiverCode").getAsString());

        chat.findViewById(R.id.btn_chat_image).performClick();
        // Item 1 of the image-source dialog starts a picker for a result, which answerPicker fills
        // with the JPEG.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        answerPicker(chat, picture());
        waitFor(() -> lv.getAdapter().getCount() == 4);
        // The newest stored message is the last row of the table.
        JsonObject image = server.db().table("commMessages").get(server.db().table("commMessages").size() - 1);
        assertEquals("Image", image.get("CommContentType").getAsString());
        // The stored path ends with _photo.jpg, after whatever the backend puts in front of the
        // file name.
        assertTrue(image.get("CommFilePath").getAsString().endsWith("_photo.jpg"));
        assertNotNull(image.get("CommFileThumb").getAsString());
        // The fourth message row shows its image layout.
        assertEquals(View.VISIBLE, lv.getAdapter().getView(3, null, lv).findViewById(R.id.image_layout).getVisibility());

        File notes = new File(chat.getCacheDir(), "notes.pdf");
        Files.write(notes.toPath(), "lesson notes".getBytes());
        chat.findViewById(R.id.btn_chat_file).performClick();
        // The file button goes straight to a picker, with no dialog first.
        answerPicker(chat, notes);
        waitFor(() -> lv.getAdapter().getCount() == 5);
        JsonObject file = server.db().table("commMessages").get(server.db().table("commMessages").size() - 1);
        assertEquals("File", file.get("CommContentType").getAsString());
        // The stored path is a URL the backend serves, and its content is exactly the picked
        // file's text.
        assertEquals("lesson notes", fetchText(file.get("CommFilePath").getAsString()));
    }

    @Test
    public void groupChatShowsSendersSendsAndLeaves() {
        CommunicationActivity list = drawer("STD1001", "stud123", R.id.nav_messaging);
        GroupMessagingActivity chat = chat(list, "Science Club (Group)|");
        ListView lv = chat.findViewById(R.id.list_messages);
        // The member count arrives after the screen opens, so it is waited for before anything
        // else is read.
        waitFor(() -> ((TextView) chat.findViewById(R.id.txt_chat_info)).getText().toString().equals("2 Users Involved"));
        assertEquals("Science Club", ((TextView) chat.findViewById(R.id.txt_chat_name)).getText().toString());
        // A group message row shows the sender's name before the text and the time after it.
        assertTrue(messages(lv).get(0).contains("|Asha Sample|Bring your notebooks|12:00 PM|"));

        send(chat, "I will bring them");
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // A group message is stored under the group's code.
        assertEquals("GRPSEED00002", message("I will bring them").get("GroupCode").getAsString());

        // Leaving asks for confirmation, and the positive button confirms it.
        shadowOf(chat).clickMenuItem(R.id.menu_leave_group);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> member("GRPSEED00002", "STD1001").get("HasLeft").getAsBoolean());
        assertEquals("You have left this group!", lastToast());
        // After leaving, sending is refused with the same toast and no message is stored.
        send(chat, "Still here?");
        assertEquals("You have left this group!", lastToast());
        assertNull(message("Still here?"));
    }

    @Test
    public void createGroupWithMembersNameAndIcon() throws Exception {
        // The create-group screen lists contacts; the taps select Mina Testwood and Rohan Example
        // as members.
        CreateCommGroupActivity create = drawer(T1, "teach123", R.id.nav_create_group);
        RecyclerView rv = create.findViewById(R.id.comm_list);
        waitFor(() -> rv.getAdapter() != null);
        tap(rv, "Mina Testwood|");
        tap(rv, "Rohan Example|");
        PostGroupInfoActivity post = open(click(create, R.id.fab_commChatGroup));

        // Without a name the group is not created, and a toast asks for one.
        post.findViewById(R.id.fab_commAddGroup).performClick();
        assertEquals("Please Enter Group Name!", lastToast());

        post.findViewById(R.id.comm_group_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        answerPicker(post, picture());
        ((EditText) post.findViewById(R.id.comm_group_info)).setText("Homework Helpers");
        // groupImgSel is set once the picked image has been handled, so the group created next
        // must carry an icon.
        waitFor(() -> post.groupImgSel != null);
        post.findViewById(R.id.fab_commAddGroup).performClick();
        waitFor(() -> "Group Created".equals(lastToast()));

        JsonObject group = server.db().find("commGroups", "CommGroupName", "Homework Helpers");
        String code = group.get("CommGroupCode").getAsString();
        // Group codes are 12 characters long, like the seeded GRPSEED00002.
        assertEquals(12, code.length());
        assertFalse(group.get("CommGroupIcon").isJsonNull());
        // The creator becomes an admin member, and the two tapped contacts join under their login
        // names.
        assertTrue(member(code, T1).get("IsAdmin").getAsBoolean());
        assertNotNull(member(code, "STD1001"));
        assertNotNull(member(code, "teacher2@example.org"));
        // After creation the app goes back to the conversation list.
        assertEquals(CommunicationActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Opens the named group's chat as T1, then its info screen from the menu, and waits for the
     * member list to load.
     */
    private static CommGroupInfoActivity groupInfo(String group) {
        CommunicationActivity list = drawer(T1, "teach123", R.id.nav_messaging);
        GroupMessagingActivity chat = chat(list, group + " (Group)|");
        shadowOf(chat).clickMenuItem(R.id.menu_group_info);
        CommGroupInfoActivity info = open(waitForStart(chat));
        RecyclerView members = info.findViewById(R.id.comm_GMember);
        waitFor(() -> members.getAdapter() != null);
        return info;
    }

    @Test
    public void groupInfoShowsMembersRenamesAndChangesIcon() throws Exception {
        CommGroupInfoActivity info = groupInfo("Class 6 Notices");
        assertEquals("Class 6 Notices", ((TextView) info.findViewById(R.id.gEdit_Name)).getText().toString());
        // The member count, and the creator's name followed by a comma before further text.
        assertEquals("3 Users Involved", ((TextView) info.findViewById(R.id.gE_total)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.gEdit_Creator)).getText().toString().startsWith("Asha Sample , "));
        assertTrue(rows(info.findViewById(R.id.comm_GMember)).contains("Rohan Example|"));

        info.findViewById(R.id.gEdit_BtnName).performClick();
        // The rename dialog's view is the EditText itself.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Class 6 Board");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((TextView) info.findViewById(R.id.gEdit_Name)).getText().toString().equals("Class 6 Board"));
        // The rename reaches both the screen and the stored group.
        assertEquals("Class 6 Board", server.db().find("commGroups", "CommGroupCode", "GRPSEED00003").get("CommGroupName").getAsString());

        // With reading storage denied, choosing item 0 of the image dialog requests that
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        info.findViewById(R.id.gEdit_Image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(info).getLastRequestedPermission().requestedPermissions[0]);
        // After granting it again, the same steps open the picker, and the test waits until the
        // stored icon is no longer JSON null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        info.findViewById(R.id.gEdit_Image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answerPicker(info, picture());
        waitFor(() -> !server.db().find("commGroups", "CommGroupCode", "GRPSEED00003").get("CommGroupIcon").isJsonNull());
    }

    @Test
    public void groupAdminAddsMembers() {
        CommGroupInfoActivity info = groupInfo("Sports Team");
        // T1 administers Sports Team, so the add button is visible.
        assertEquals(View.VISIBLE, info.findViewById(R.id.addgE_User).getVisibility());
        CommAddUserActivity add = open(click(info, R.id.addgE_User));
        RecyclerView rv = add.findViewById(R.id.commAddUserRC);
        waitFor(() -> rv.getAdapter() != null);
        // Members already in the group, such as Mina Testwood, are not offered.
        assertFalse(String.join("", rows(rv)).contains("Mina Testwood"));

        tap(rv, "Rohan Example|");
        // click returns only after the add screen starts the next one, and waitFor settles the
        // calls under way, so the new member is already stored; the Intent names the group to
        // return to.
        Intent back = click(add, R.id.fab_commPostUserAdd);
        assertNotNull(member("GRPSEED00004", "teacher2@example.org"));
        assertEquals("GRPSEED00004", back.getStringExtra("commGroup"));
    }

    @Test
    public void emptyMessageRefusedSendAndExpiredSession() {
        DrawerActivity home = open(login("parent1@example.org", "parent123"));
        // The ActivityController is kept so that the list can be paused and resumed later.
        ActivityController<CommunicationActivity> list = Robolectric.buildActivity(CommunicationActivity.class,
                drawerIntent(home, R.id.nav_messaging)).setup();
        GroupMessagingActivity chat = chat(list.get(), "Old Club (Group)|");
        // Text that is only blanks is refused with a toast.
        send(chat, "  ");
        assertEquals("Enter Message", lastToast());
        // Sending to Old Club fails; the app shows an error toast and nothing is stored.
        send(chat, "Anyone here?");
        waitFor(() -> "Error Sending Message".equals(lastToast()));
        assertNull(message("Anyone here?"));

        // Stores an apikey the backend rejects, then pauses and resumes the list so it calls again
        // with that key; the test expects the screen to finish, show the expiry toast and clear
        // the stored user id.
        new PrefManager(home).setApiKey("expired");
        list.pause().resume();
        waitFor(() -> list.get().isFinishing());
        assertTrue(ShadowToast.showedToast("Your login session has expired. Please login again."));
        assertNull(new PrefManager(home).getUserId());
    }
}
