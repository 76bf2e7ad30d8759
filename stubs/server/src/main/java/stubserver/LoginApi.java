// Replacement backend of the app: the endpoints of LoginService (/api/Login/...: version, sign-up, activation, OTP).
package stubserver;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

class LoginApi {

    static void register(StubServer s) {
        Db db = s.db();

        // The version code the app is built as; any other number makes the homes ask for an update.
        s.get("/api/login/GetVersion", false, req -> Db.lng(db.table("config").get(0), "AppVersion"));

        s.get("/api/Login/TeacherByUniqueCode", false, req -> {
            JsonObject t = db.find("teachers", "TeacherUniqueCode", req.param("code"));
            if (t == null) {
                return null;
            }
            JsonObject v = Db.pick(t, "TeacherCode", "AspID", "TeacherName", "Gender", "Email", "ContactNo",
                    "Designation", "TypeOfEmployment", "UserImage", "TeacherUniqueCode", "IsActivated", "Status");
            v.add("SchoolName", db.find("schools", "SchoolID", Db.lng(t, "SchoolID")).get("SchoolName"));
            return v;
        });

        s.get("/api/login/configuredschools", false, req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject school : db.table("schools")) {
                out.add(Db.pick(school, "SchoolID", "SchoolName"));
            }
            return out;
        });

        s.get("/api/login/SchoolClasses", false, req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : db.filter("classes", c -> Db.lng(c, "SchoolID") == req.longParam("SchoolID"))) {
                out.add(Db.pick(c, "SchClassID", "ClassName"));
            }
            return out;
        });

        s.get("/api/login/findStudents", false, req -> {
            String dob = isoDate(req.param("DOB"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : db.filter("students", st -> Db.lng(st, "SchoolID") == req.longParam("SchoolID")
                    && Db.lng(st, "SchClassID") == req.longParam("ClassID")
                    && String.valueOf(Db.str(st, "StudentDOB")).startsWith(dob))) {
                JsonObject v = st.deepCopy();
                v.add("SchoolName", db.find("schools", "SchoolID", Db.lng(st, "SchoolID")).get("SchoolName"));
                out.add(v);
            }
            return out;
        });

        s.get("/api/login/SocialCategories", false, req -> Arrays.asList("General", "OBC", "SC", "ST"));

        s.post("/api/login/RegisterTeacher", false, req -> {
            JsonObject m = req.json();
            String code = Db.str(m, "TeacherUniqueCode");
            if (code != null && !code.trim().isEmpty() && db.find("teachers", "TeacherUniqueCode", code.trim()) != null) {
                return "A teacher with this code is already registered.";
            }
            if (db.find("users", "PhoneNumber", Db.str(m, "ContactNo")) != null) {
                return PHONE_TAKEN;
            }
            JsonObject t = Db.pick(m, "SchoolID", "TeacherName", "Gender", "Designation", "ContactNo", "TypeOfEmployment");
            t.addProperty("TeacherCode", nextCode(db, "teachers", "TeacherCode", "TCH"));
            t.addProperty("TeacherUniqueCode", code == null ? null : code.trim());
            t.addProperty("Status", "Active");
            t.addProperty("IsActivated", false);
            t.addProperty("CTClassID", 0);
            JsonObject u = newUser(db, Db.str(t, "TeacherCode"), null, "Teacher", Db.str(m, "TeacherName"), Db.str(m, "ContactNo"));
            t.add("AspID", u.get("userId"));
            db.insert("teachers", t);
            return "success:" + sendOtp(db, u, "Registration");
        });

        s.post("/api/login/RegisterStudent", false, req -> {
            JsonObject m = req.json();
            JsonObject c = db.find("classes", "SchClassID", Db.lng(m, "ClassID"));
            if (c == null || Db.lng(c, "SchoolID") != Db.lng(m, "SchoolID")) {
                return "Class not found.";
            }
            if (db.find("users", "PhoneNumber", Db.str(m, "ContactNo")) != null) {
                return PHONE_TAKEN;
            }
            JsonObject st = Db.pick(m, "SchoolID", "StudentName", "GuardianName");
            st.addProperty("StudentCode", nextCode(db, "students", "StudentCode", "STD"));
            st.add("StudentGender", m.get("Gender"));
            st.addProperty("StudentDOB", isoDate(Db.str(m, "DOB")) + "T00:00:00");
            st.add("StudentSocialStatus", m.get("SocialCategory"));
            st.add("GuardianMobNo", m.get("ContactNo"));
            st.add("SchClassID", c.get("SchClassID"));
            st.add("ClassName", c.get("ClassName"));
            st.add("AcademicSessionID", db.filter("sessions", x -> Db.lng(x, "SchoolID") == Db.lng(c, "SchoolID")
                    && isTrue(x, "IsCurrent")).get(0).get("AcademicSessionID"));
            st.addProperty("ClassRollNo", db.filter("students", x -> Db.lng(x, "SchClassID") == Db.lng(c, "SchClassID")).size() + 1);
            st.addProperty("StudentPH", false);
            st.addProperty("Status", "Active");
            db.insert("students", st);
            return "success:" + sendOtp(db, newUser(db, Db.str(st, "StudentCode"), null, "Student",
                    Db.str(m, "StudentName"), Db.str(m, "ContactNo")), "Registration");
        });

        s.post("/api/login/activateteacher", false, req -> {
            JsonObject m = req.json();
            JsonObject t = db.find("teachers", "TeacherCode", Db.str(m, "TeacherCode"));
            if (t == null) {
                return "Teacher not found.";
            }
            if (isTrue(t, "IsActivated")) {
                return "activated";
            }
            JsonObject u = db.find("users", "userId", Db.str(t, "AspID"));
            String taken = phoneCheck(db, Db.str(m, "MobileNo"), u);
            if (taken != null) {
                return taken;
            }
            if (u == null) {
                String email = Db.str(t, "Email");
                u = newUser(db, email != null ? email : Db.str(t, "TeacherCode"), email, "Teacher",
                        Db.str(t, "TeacherName"), Db.str(m, "MobileNo"));
                t.add("AspID", u.get("userId"));
            }
            u.add("PhoneNumber", m.get("MobileNo"));
            t.add("ContactNo", m.get("MobileNo"));
            return "success:" + sendOtp(db, u, "Registration");
        });

        s.post("/api/login/activatestudent", false, req -> {
            JsonObject m = req.json();
            JsonObject st = db.find("students", "StudentCode", Db.str(m, "StudentCode"));
            if (st == null) {
                return "Student not found.";
            }
            JsonObject u = db.find("users", "userName", Db.str(st, "StudentCode"));
            if (u != null && !pending(u)) {
                return "activated";
            }
            String taken = phoneCheck(db, Db.str(m, "MobileNo"), u);
            if (taken != null) {
                return taken;
            }
            if (u == null) {
                u = newUser(db, Db.str(st, "StudentCode"), null, "Student", Db.str(st, "StudentName"), null);
            }
            u.add("PhoneNumber", m.get("MobileNo"));
            return "success:" + sendOtp(db, u, "Registration");
        });

        s.get("/api/Login/mobilelogin", false, req -> {
            JsonObject u = db.find("users", "PhoneNumber", req.param("MobileNo"));
            return u == null ? "This mobile number is not registered." : "success:" + sendOtp(db, u, req.param("Purpose"));
        });

        s.get("/api/Login/resendotp", false, req -> {
            JsonObject u = db.find("users", "userId", req.param("UserID"));
            if (u == null) {
                return "User not found.";
            }
            sendOtp(db, u, req.param("Purpose"));
            return "OTP sent again to " + Db.str(u, "PhoneNumber") + ".";
        });

        s.post("/api/login/checkotp", false, req -> {
            JsonObject m = req.json();
            JsonObject o = db.find("otps", "UserID", Db.str(m, "UserID"));
            JsonObject u = db.find("users", "userId", Db.str(m, "UserID"));
            JsonObject out = new JsonObject();
            if (o == null || u == null || !Db.str(o, "OTP").equals(Db.str(m, "OTP"))
                    || !String.valueOf(Db.str(o, "Purpose")).equalsIgnoreCase(Db.str(m, "Purpose"))) {
                out.addProperty("Message", "Invalid OTP. Please try again.");
                return out;
            }
            db.table("otps").remove(o);
            u.addProperty("Activated", true);
            JsonObject t = db.find("teachers", "AspID", Db.str(u, "userId"));
            if (t != null) {
                t.addProperty("IsActivated", true);
            }
            JsonObject token = Db.pick(u, "userName", "userId", "apikey", "email", "role", "profileName");
            token.addProperty("access_token", UUID.randomUUID().toString());
            token.addProperty("token_type", "bearer");
            out.add("Token", token);
            // HomeActivity looks the user up by this code: the TeacherCode, or a student's StudentCode.
            out.addProperty("Message", t != null ? Db.str(t, "TeacherCode")
                    : Db.str(u, "role").equals("Student") ? Db.str(u, "userName") : null);
            return out;
        });
    }

    private static final String PHONE_TAKEN = "This mobile number is already registered.";
    private static final Random RANDOM = new Random();

    /** "dd MMM yyyy" as the app sends it, to the backend's "yyyy-MM-dd". */
    private static String isoDate(String dob) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new SimpleDateFormat("dd MMM yyyy", Locale.US).parse(dob));
        } catch (ParseException | NullPointerException e) {
            throw Reply.status(400, "Invalid date of birth: " + dob);
        }
    }

    /** The next code of a table: the prefix and one more than the largest number after it. */
    private static String nextCode(Db db, String table, String field, String prefix) {
        long max = 0;
        for (JsonObject r : db.table(table)) {
            String v = Db.str(r, field);
            if (v != null && v.matches(prefix + "\\d+")) {
                max = Math.max(max, Long.parseLong(v.substring(prefix.length())));
            }
        }
        return prefix + (max + 1);
    }

    /** An account that logs in by OTP only (its password is never told) and waits for its first OTP. */
    private static JsonObject newUser(Db db, String userName, String email, String role, String name, String mobile) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", nextCode(db, "users", "userId", "U"));
        u.addProperty("userName", userName);
        u.addProperty("password", UUID.randomUUID().toString());
        u.addProperty("apikey", "AK" + UUID.randomUUID().toString().replace("-", "").substring(0, 13));
        u.addProperty("email", email);
        u.addProperty("role", role);
        u.addProperty("profileName", name);
        u.addProperty("PhoneNumber", mobile);
        u.add("UserImage", JsonNull.INSTANCE);
        u.addProperty("Activated", false);
        db.insert("users", u);
        return u;
    }

    private static boolean isTrue(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsBoolean();
    }

    /** True while an account's first OTP is not verified (seed accounts have no flag: active). */
    private static boolean pending(JsonObject u) {
        return u.has("Activated") && !isTrue(u, "Activated");
    }

    /** The refusal when another account already has the mobile number; null when it is free. */
    private static String phoneCheck(Db db, String mobile, JsonObject self) {
        JsonObject other = db.find("users", "PhoneNumber", mobile);
        return other != null && other != self ? PHONE_TAKEN : null;
    }

    /** Makes a new OTP for the account (kept in "otps", one per user, as the SMS would carry it). */
    private static String sendOtp(Db db, JsonObject u, String purpose) {
        String userId = Db.str(u, "userId");
        JsonObject o = db.find("otps", "UserID", userId);
        if (o == null) {
            o = new JsonObject();
            o.addProperty("UserID", userId);
            db.insert("otps", o);
        }
        o.add("MobileNo", u.get("PhoneNumber"));
        o.addProperty("Purpose", purpose);
        o.addProperty("OTP", String.format("%06d", RANDOM.nextInt(1000000)));
        return userId;
    }
}
