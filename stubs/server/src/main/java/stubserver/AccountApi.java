// Replacement backend of the app: the endpoints of AccountService (/token and /api/Account/...).
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class AccountApi {

    static void register(StubServer s) {
        Db db = s.db();

        s.post("/token", false, req -> {
            JsonObject u = db.find("users", "userName", req.param("username"));
            if (u == null || !"password".equals(req.param("grant_type"))
                    || !Db.str(u, "password").equals(req.param("password"))) {
                JsonObject err = new JsonObject();
                err.addProperty("error", "invalid_grant");
                err.addProperty("error_description", "The user name or password is incorrect.");
                return Reply.status(400, err);
            }
            JsonObject t = Db.pick(u, "userName", "userId", "apikey", "email", "role", "profileName");
            t.addProperty("access_token", UUID.randomUUID().toString());
            t.addProperty("token_type", "bearer");
            t.addProperty("expires_in", 1209599);
            return t;
        });

        s.get("/api/Account/UserProfile", true, req -> {
            JsonObject u = db.find("users", "userName", req.param("Email"));
            if (u == null) {
                return null;
            }
            JsonObject p = new JsonObject();
            p.add("Id", u.get("userId"));
            p.add("ProfileName", u.get("profileName"));
            p.add("PhoneNumber", u.get("PhoneNumber"));
            p.add("Email", u.get("email"));
            p.add("UserImage", u.get("UserImage"));
            return p;
        });

        // What the three homes ask for as they open.
        s.get("/api/Account/UserSchool", true, req -> {
            JsonObject u = db.find("users", "email", req.param("Email"));
            JsonObject school = db.need("schools", "SchoolID", u == null ? null : Db.lng(u, "SchoolID"), "No school for this user");
            return Db.pick(school, "SchoolID", "SchoolName");
        });

        s.get("/api/Account/UserStudent", true, req -> {
            JsonObject st = db.need("students", "StudentCode", req.param("code"), "Student not found");
            JsonObject v = Db.pick(st, "StudentCode", "StudentName", "SchClassID", "ClassName", "SchoolID");
            v.add("SchoolName", db.find("schools", "SchoolID", Db.lng(st, "SchoolID")).get("SchoolName"));
            return v;
        });

        s.get("/api/Account/UserTeacherWithClassName", true,
                req -> teacherInfo(db, db.need("teachers", "Email", req.param("Email"), "Teacher not found")));

        s.get("/api/Account/UserTeacherWithClassNameByCode", true,
                req -> teacherInfo(db, db.need("teachers", "TeacherCode", req.param("code"), "Teacher not found")));

        s.get("/api/Account/ParentStudents", true, req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject st : db.filter("students", st -> req.param("Email").equalsIgnoreCase(Db.str(st, "GuardianEmail")))) {
                list.add(Db.pick(st, "StudentName", "StudentPhoto", "StudentCode"));
            }
            return list;
        });

        // The push token of the user's device; the day it is sent counts the user as active that day.
        s.post("/api/Account/RegisterDevice", true, req -> {
            JsonObject u = db.find("users", "userId", req.param("UserID"));
            if (u == null) {
                throw Reply.status(400, "Unknown user");
            }
            u.addProperty("DeviceID", req.param("DeviceID"));
            u.addProperty("LastActive", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            return "Success";
        });

        s.post("/api/Account/ForgotPassword", false, req -> {
            String email = Db.str(req.json(), "Email");
            JsonObject u = db.find("users", "email", email);
            if (u == null) {
                return "Email not registered";
            }
            // The reset link the e-mail would carry.
            JsonObject reset = new JsonObject();
            reset.add("userId", u.get("userId"));
            reset.addProperty("Email", email);
            reset.addProperty("ResetToken", UUID.randomUUID().toString());
            db.insert("passwordResets", reset);
            return "Success";
        });

        s.post("/api/Account/ChangePassword", true, req -> {
            JsonObject m = req.json();
            if (db.find("users", "userName", Db.str(m, "Email")) != req.user
                    || !Db.str(req.user, "password").equals(Db.str(m, "OldPassword"))) {
                return "Incorrect password.";
            }
            req.user.add("password", m.get("NewPassword"));
            return "Success";
        });

        s.post("/api/Account/ChangeName", true, req -> {
            JsonObject u = db.find("users", "userId", req.param("Id"));
            if (u == null) {
                return "User not found.";
            }
            u.addProperty("profileName", req.param("ProfileName"));
            return "Success";
        });

        s.post("/api/Account/ChangePhone", true, req -> {
            JsonObject u = db.find("users", "userId", req.param("Id"));
            JsonObject other = db.find("users", "PhoneNumber", req.param("Phone"));
            if (u == null || other != null && other != u) {
                return u == null ? "User not found." : "This mobile number is already registered.";
            }
            u.addProperty("PhoneNumber", req.param("Phone"));
            return "Success";
        });

        s.post("/api/Account/ChangePhoto", true, req -> {
            JsonObject m = req.json();
            JsonObject u = db.find("users", "userId", Db.str(m, "Id"));
            if (u == null) {
                return "User not found.";
            }
            u.add("UserImage", m.get("Image"));
            return "Success";
        });
    }

    /** A teacher with the school's name and the name of the class they are class teacher of (CTClassID 0 = none). */
    private static JsonObject teacherInfo(Db db, JsonObject t) {
        JsonObject v = Db.pick(t, "TeacherCode", "SchoolID", "CTClassID");
        v.add("SchoolName", db.find("schools", "SchoolID", Db.lng(t, "SchoolID")).get("SchoolName"));
        v.addProperty("ClassName", db.lookup("classes", "SchClassID", Db.lng(t, "CTClassID"), "ClassName"));
        return v;
    }
}
