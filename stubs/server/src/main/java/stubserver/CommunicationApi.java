// Replacement backend of the app: the endpoints of CommunicationService (conversations, contacts, messages, groups).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

class CommunicationApi {

    private static final String P = "/api/operations/communication/";

    static void register(StubServer s) {
        Db db = s.db();

        s.get(P + "ContactList", true, req -> {
            List<JsonObject> list = contacts(db, req, null);
            JsonObject out = new JsonObject();
            out.addProperty("TotalRecords", list.size());
            out.add("ContactList", StubServer.GSON.toJsonTree(
                    Db.page(list, (int) req.longParam("PageNo"), (int) req.longParam("PageSize"))));
            return out;
        });

        s.get(P + "AllContacts", true, req -> contacts(db, req, req.param("GroupCode")));

        s.get(P + "CommUserDetail", true, req -> {
            JsonObject u = db.find("users", "userName", req.param("UserCode"));
            return u == null ? null : contact(u);
        });

        s.get(P + "UserConversations", true, req -> {
            String me = req.param("UserCode");
            String search = lower(req.param("UserName"));
            List<JsonObject> convs = new ArrayList<>();
            Set<String> partners = new HashSet<>();
            for (JsonObject m : db.filter("commMessages", m -> Db.str(m, "GroupCode") == null)) {
                if (me.equalsIgnoreCase(Db.str(m, "CommPostedByCode"))) {
                    partners.add(Db.str(m, "CommReceiverCode"));
                } else if (me.equalsIgnoreCase(Db.str(m, "CommReceiverCode"))) {
                    partners.add(Db.str(m, "CommPostedByCode"));
                }
            }
            for (String code : partners) {
                JsonObject u = db.find("users", "userName", code);
                if (u == null) {
                    continue;
                }
                JsonObject c = contact(u);
                c.remove("Id");
                List<JsonObject> thread = thread(db, me, code);
                last(c, thread.get(thread.size() - 1));
                c.addProperty("MsgCount", thread.stream().filter(m -> me.equalsIgnoreCase(Db.str(m, "CommReceiverCode"))
                        && !"Read".equals(Db.str(m, "CommReceiverStatus"))).count());
                c.addProperty("IsGroup", false);
                convs.add(c);
            }
            for (JsonObject mem : db.filter("commGroupMembers", r -> me.equalsIgnoreCase(Db.str(r, "MemberCode")))) {
                JsonObject g = db.find("commGroups", "CommGroupCode", Db.str(mem, "CommGroupCode"));
                List<JsonObject> msgs = db.filter("commMessages", m -> Db.str(g, "CommGroupCode").equals(Db.str(m, "GroupCode")));
                JsonObject c = new JsonObject();
                c.addProperty("UserCode", Db.str(g, "CommGroupCode"));
                c.addProperty("UserName", Db.str(g, "CommGroupName"));
                c.addProperty("UserType", "Group");
                c.add("ImageThumb", g.get("CommGroupIcon"));
                c.addProperty("CommPostedDateTime", Db.str(g, "CreatedDate"));
                if (!msgs.isEmpty()) {
                    last(c, msgs.get(msgs.size() - 1));
                }
                c.addProperty("MsgCount", msgs.stream().filter(m -> Db.lng(m, "CommID") > Db.lng(mem, "LastReadID")
                        && !me.equalsIgnoreCase(Db.str(m, "CommPostedByCode"))).count());
                c.addProperty("GroupCode", Db.str(g, "CommGroupCode"));
                c.addProperty("IsGroup", true);
                convs.add(c);
            }
            convs.removeIf(c -> !lower(Db.str(c, "UserName")).contains(search));
            convs.sort(Comparator.comparing((JsonObject c) -> String.valueOf(Db.str(c, "CommPostedDateTime"))).reversed());
            JsonObject out = new JsonObject();
            out.addProperty("TotalRecords", convs.size());
            out.add("ConvList", StubServer.GSON.toJsonTree(
                    Db.page(convs, (int) req.longParam("PageNo"), (int) req.longParam("PageSize"))));
            return out;
        });

        s.get(P + "CommMessages", true, req -> messages(db, thread(db, req.param("LoggedUser"), req.param("OtherUser"))));

        s.post(P + "SetMessagesRead", true, req -> {
            for (JsonObject m : thread(db, req.param("LoggedUser"), req.param("OtherUser"))) {
                if (req.param("LoggedUser").equalsIgnoreCase(Db.str(m, "CommReceiverCode"))) {
                    m.addProperty("CommReceiverStatus", "Read");
                }
            }
            return "Success";
        });

        s.post(P + "SaveUserTextComm", true, req -> {
            JsonObject b = req.json();
            if (Db.str(b, "CommContent") == null || Db.str(b, "CommContent").trim().isEmpty()) {
                throw Reply.status(400, "Empty message");
            }
            return saveUserMessage(db, b);
        });

        s.post("/api/operations/Communication/SaveUserFileComm", true, req -> {
            JsonObject b = filePost(s, req);
            b.addProperty("CommReceiverCode", req.param("ReceiverCode"));
            b.addProperty("CommReceiverType", req.param("ReceiverType"));
            return saveUserMessage(db, b);
        });

        s.get(P + "GroupMessages", true, req ->
                messages(db, db.filter("commMessages", m -> req.param("GroupCode").equalsIgnoreCase(Db.str(m, "GroupCode")))));

        s.post(P + "SetGroupMessagesRead", true, req -> {
            JsonObject mem = member(db, req.param("GroupCode"), req.param("LoggedUser"));
            if (mem == null) {
                throw Reply.status(400, "Not a member of this group");
            }
            mem.addProperty("LastReadID", db.nextId("commMessages", "CommID") - 1);
            return "Success";
        });

        s.post(P + "SaveGroupTextComm", true, req -> {
            JsonObject b = req.json();
            if (Db.str(b, "CommContent") == null || Db.str(b, "CommContent").trim().isEmpty()) {
                throw Reply.status(400, "Empty message");
            }
            return saveGroupMessage(db, b);
        });

        s.post("/api/operations/Communication/SaveGroupFileComm", true, req -> {
            JsonObject b = filePost(s, req);
            b.addProperty("GroupCode", req.param("GroupCode"));
            return saveGroupMessage(db, b);
        });

        s.get(P + "GroupInfo", true, req -> {
            JsonObject g = db.find("commGroups", "CommGroupCode", req.param("GroupCode"));
            if (g == null) {
                return null;
            }
            JsonObject out = Db.pick(g, "CommGroupCode", "CommGroupName", "CommGroupIcon", "CreatorCode", "CreatorType", "CreatedDate");
            out.addProperty("MemberCount", activeMembers(db, Db.str(g, "CommGroupCode")).size());
            out.addProperty("CreatorName", db.lookup("users", "userName", Db.str(g, "CreatorCode"), "profileName"));
            return out;
        });

        s.get(P + "GroupMemberInfo", true, req -> {
            JsonArray out = new JsonArray();
            for (JsonObject mem : activeMembers(db, req.param("GroupCode"))) {
                JsonObject u = db.find("users", "userName", Db.str(mem, "MemberCode"));
                JsonObject r = Db.pick(mem, "CommGroupMemCode", "MemberCode", "HasLeft", "IsAdmin");
                r.addProperty("MemberName", Db.str(u, "profileName"));
                r.addProperty("MemberType", Db.str(u, "role"));
                r.addProperty("MobileNo", Db.str(u, "PhoneNumber"));
                r.add("MemberImage", image(u, "UserImage"));
                out.add(r);
            }
            return out;
        });

        s.post(P + "CreateGroup", true, req -> {
            JsonObject b = req.json();
            if (Db.str(b, "GroupName") == null || Db.str(b, "GroupName").trim().isEmpty()) {
                throw Reply.status(400, "Group name is required");
            }
            String code;
            do {
                code = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase(Locale.ROOT);
            } while (db.find("commGroups", "CommGroupCode", code) != null);
            JsonObject g = new JsonObject();
            g.addProperty("CommGroupCode", code);
            g.addProperty("CommGroupName", Db.str(b, "GroupName").trim());
            g.add("CommGroupIcon", image(b, "GroupImage"));
            g.addProperty("CreatorCode", Db.str(req.user, "userName"));
            g.addProperty("CreatorType", Db.str(b, "UserType"));
            g.addProperty("CreatedDate", when(Db.str(b, "CreatedDate")));
            db.insert("commGroups", g);
            addMember(db, code, Db.str(req.user, "userName"), true);
            addMembers(db, code, b.get("Members"));
            return code;
        });

        s.post(P + "EditGroup", true, req -> {
            JsonObject b = req.json();
            JsonObject g = db.find("commGroups", "CommGroupCode", Db.str(b, "GroupCode"));
            JsonObject mem = g == null ? null : member(db, Db.str(g, "CommGroupCode"), Db.str(req.user, "userName"));
            if (mem == null || mem.get("HasLeft").getAsBoolean()) {
                throw Reply.status(400, "Not a member of this group");
            }
            boolean adding = b.has("NewMembers") && b.getAsJsonArray("NewMembers").size() > 0;
            if (adding && !mem.get("IsAdmin").getAsBoolean()) {
                throw Reply.status(400, "Only group admins can add members");
            }
            if (Db.str(b, "GroupName") != null && !Db.str(b, "GroupName").trim().isEmpty()) {
                g.addProperty("CommGroupName", Db.str(b, "GroupName").trim());
            }
            if (image(b, "GroupImage").isJsonPrimitive()) {
                g.add("CommGroupIcon", b.get("GroupImage"));
            }
            addMembers(db, Db.str(g, "CommGroupCode"), b.get("NewMembers"));
            return Db.str(g, "CommGroupCode");
        });

        s.post(P + "LeaveGroup", true, req -> {
            JsonObject mem = member(db, req.param("GroupCode"), req.param("LoggedUser"));
            if (mem == null) {
                throw Reply.status(400, "Not a member of this group");
            }
            mem.addProperty("HasLeft", true);
            return "Success";
        });
    }

    /** Users of the school (SchoolID 0: the caller's schools) but the caller, by name; groupCode excludes its members. */
    private static List<JsonObject> contacts(Db db, Req req, String groupCode) {
        Set<Long> schools = new HashSet<>();
        if (req.longParam("SchoolID") != 0) {
            schools.add(req.longParam("SchoolID"));
        } else {
            schools = schools(db, req.user);
        }
        String search = lower(req.param("UserName"));
        String type = req.param("UserType") == null ? "" : req.param("UserType");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : db.table("users")) {
            Set<Long> theirs = schools(db, u);
            theirs.retainAll(schools);
            JsonObject mem = groupCode == null || groupCode.isEmpty() ? null : member(db, groupCode, Db.str(u, "userName"));
            if (!theirs.isEmpty() && !Db.str(u, "userName").equalsIgnoreCase(req.param("UserCode"))
                    && lower(Db.str(u, "profileName")).contains(search) && String.valueOf(Db.str(u, "role")).contains(type)
                    && (mem == null || mem.get("HasLeft").getAsBoolean())) {
                out.add(contact(u));
            }
        }
        out.sort(Comparator.comparing(c -> lower(Db.str(c, "UserName"))));
        return out;
    }

    private static Set<Long> schools(Db db, JsonObject u) {
        Set<Long> out = new HashSet<>();
        if (u.has("SchoolID")) {
            out.add(Db.lng(u, "SchoolID"));
        }
        for (JsonObject t : db.filter("teachers", t -> same(Db.str(u, "userId"), Db.str(t, "AspID")))) {
            out.add(Db.lng(t, "SchoolID"));
        }
        for (JsonObject st : db.filter("students", st -> same(Db.str(u, "userName"), Db.str(st, "StudentCode"))
                || same(Db.str(u, "email"), Db.str(st, "GuardianEmail")))) {
            out.add(Db.lng(st, "SchoolID"));
        }
        return out;
    }

    private static JsonObject contact(JsonObject u) {
        JsonObject c = new JsonObject();
        c.addProperty("UserCode", Db.str(u, "userName"));
        c.addProperty("UserName", Db.str(u, "profileName"));
        c.addProperty("UserType", Db.str(u, "role"));
        c.add("ImageThumb", image(u, "UserImage"));
        c.addProperty("MobileNo", Db.str(u, "PhoneNumber"));
        c.addProperty("Id", Db.str(u, "userId"));
        return c;
    }

    /** Copies the last message of a conversation into its row. */
    private static void last(JsonObject c, JsonObject m) {
        for (String f : new String[]{"CommCode", "CommContent", "CommFilePath", "CommContentType", "CommPostedDateTime"}) {
            c.add(f, m.get(f));
        }
        c.add("PostedBy", m.get("CommPostedByCode"));
    }

    /** The one-to-one messages between two users, oldest first. */
    private static List<JsonObject> thread(Db db, String a, String b) {
        return db.filter("commMessages", m -> Db.str(m, "GroupCode") == null
                && (a.equalsIgnoreCase(Db.str(m, "CommPostedByCode")) && b.equalsIgnoreCase(Db.str(m, "CommReceiverCode"))
                || b.equalsIgnoreCase(Db.str(m, "CommPostedByCode")) && a.equalsIgnoreCase(Db.str(m, "CommReceiverCode"))));
    }

    private static JsonArray messages(Db db, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject m : rows) {
            JsonObject r = m.deepCopy();
            r.remove("CommID");
            r.remove("GroupCode");
            r.addProperty("SenderName", db.lookup("users", "userName", Db.str(m, "CommPostedByCode"), "profileName"));
            JsonObject g = db.find("commGroups", "CommGroupCode", Db.str(m, "GroupCode"));
            r.addProperty("ReceiverName", g != null ? Db.str(g, "CommGroupName")
                    : db.lookup("users", "userName", Db.str(m, "CommReceiverCode"), "profileName"));
            out.add(r);
        }
        return out;
    }

    private static String saveUserMessage(Db db, JsonObject b) {
        JsonObject to = db.find("users", "userName", Db.str(b, "CommReceiverCode"));
        if (to == null) {
            throw Reply.status(400, "Receiver not found");
        }
        JsonObject m = message(db, b);
        m.addProperty("CommReceiverCode", Db.str(to, "userName"));
        String type = Db.str(b, "CommReceiverType");
        m.addProperty("CommReceiverType", type == null || type.isEmpty() ? Db.str(to, "role") : type);
        m.addProperty("CommReceiverStatus", "Unread");
        db.insert("commMessages", m);
        return "Success";
    }

    private static String saveGroupMessage(Db db, JsonObject b) {
        JsonObject mem = member(db, Db.str(b, "GroupCode"), Db.str(b, "CommPostedByCode"));
        if (mem == null || mem.get("HasLeft").getAsBoolean()) {
            throw Reply.status(400, "You are not a member of this group");
        }
        JsonObject m = message(db, b);
        m.addProperty("CommReceiverCode", Db.str(mem, "CommGroupCode"));
        m.addProperty("CommReceiverType", "Group");
        m.addProperty("GroupCode", Db.str(mem, "CommGroupCode"));
        db.insert("commMessages", m);
        mem.addProperty("LastReadID", Db.lng(m, "CommID"));
        return "Success";
    }

    private static JsonObject message(Db db, JsonObject b) {
        long id = db.nextId("commMessages", "CommID");
        JsonObject m = new JsonObject();
        m.addProperty("CommID", id);
        m.addProperty("CommCode", "CM" + id);
        m.addProperty("CommContent", Db.str(b, "CommContent"));
        m.addProperty("CommContentType", Db.str(b, "CommContentType") == null ? "Text" : Db.str(b, "CommContentType"));
        m.addProperty("CommFilePath", Db.str(b, "CommFilePath"));
        m.add("CommFileThumb", image(b, "CommFileThumb"));
        m.addProperty("CommPostedByCode", Db.str(b, "CommPostedByCode"));
        m.addProperty("CommPostedDateTime", when(Db.str(b, "CommPostedDateTime")));
        m.addProperty("CommUserType", Db.str(b, "CommUserType"));
        return m;
    }

    /** The fields of a multipart file message; the file is kept under /Uploads, an image gets a Base64 thumbnail. */
    private static JsonObject filePost(StubServer s, Req req) throws IOException {
        Req.Part file = null;
        for (Req.Part p : req.parts.values()) {
            if (p.filename != null) {
                file = p;
            }
        }
        if (file == null || file.data.length == 0) {
            throw Reply.status(400, "No file");
        }
        JsonObject b = new JsonObject();
        b.addProperty("CommPostedByCode", req.param("PostedByCode"));
        b.addProperty("CommUserType", req.param("UserType"));
        b.addProperty("CommContentType", req.param("ContentType"));
        b.addProperty("CommPostedDateTime", req.param("PostedDateTime"));
        b.addProperty("CommFilePath", s.saveUpload(file.filename, file.data));
        if ("Image".equals(req.param("ContentType"))) {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(file.data));
            if (img == null) {
                throw Reply.status(400, "Not an image");
            }
            double scale = Math.min(1, 300.0 / Math.max(img.getWidth(), img.getHeight()));
            int w = Math.max(1, (int) (img.getWidth() * scale));
            int h = Math.max(1, (int) (img.getHeight() * scale));
            BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            thumb.getGraphics().drawImage(img.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(thumb, "jpg", out);
            b.addProperty("CommFileThumb", Base64.getEncoder().encodeToString(out.toByteArray()));
        }
        return b;
    }

    private static JsonObject member(Db db, String group, String user) {
        for (JsonObject r : db.filter("commGroupMembers", r -> String.valueOf(group).equalsIgnoreCase(Db.str(r, "CommGroupCode"))
                && String.valueOf(user).equalsIgnoreCase(Db.str(r, "MemberCode")))) {
            return r;
        }
        return null;
    }

    private static List<JsonObject> activeMembers(Db db, String group) {
        return db.filter("commGroupMembers", r -> String.valueOf(group).equalsIgnoreCase(Db.str(r, "CommGroupCode"))
                && !r.get("HasLeft").getAsBoolean());
    }

    /** Adds the users with these account ids; one who had left comes back. */
    private static void addMembers(Db db, String group, JsonElement ids) {
        if (ids == null || !ids.isJsonArray()) {
            return;
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject u = db.find("users", "userId", id.getAsString());
            if (u != null) {
                JsonObject mem = member(db, group, Db.str(u, "userName"));
                if (mem != null) {
                    mem.addProperty("HasLeft", false);
                } else {
                    addMember(db, group, Db.str(u, "userName"), false);
                }
            }
        }
    }

    private static void addMember(Db db, String group, String userName, boolean admin) {
        JsonObject mem = new JsonObject();
        mem.addProperty("CommGroupMemCode", "GM" + db.nextId("commGroupMembers", "MemberID"));
        mem.addProperty("MemberID", db.nextId("commGroupMembers", "MemberID"));
        mem.addProperty("CommGroupCode", group);
        mem.addProperty("MemberCode", userName);
        mem.addProperty("IsAdmin", admin);
        mem.addProperty("HasLeft", false);
        mem.addProperty("LastReadID", 0);
        db.insert("commGroupMembers", mem);
    }

    /** A Base64 image field, or JSON null when absent or empty. */
    private static JsonElement image(JsonObject row, String field) {
        String v = Db.str(row, field);
        return v == null || v.isEmpty() ? com.google.gson.JsonNull.INSTANCE : row.get(field);
    }

    /** "yyyy-MM-dd HH:mm:ss" as the chat adapters split it; now when the app sent none. */
    private static String when(String s) {
        if (s != null && s.matches("\\d{4}-\\d\\d-\\d\\d[ T]\\d\\d:\\d\\d:\\d\\d.*")) {
            return s.substring(0, 10) + " " + s.substring(11, 19);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static boolean same(String a, String b) {
        return a != null && a.equalsIgnoreCase(b);
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
