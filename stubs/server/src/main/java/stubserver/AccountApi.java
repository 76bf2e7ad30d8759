// Replacement backend of the app: the endpoints of AccountService (/token and /api/Account/...).
package stubserver;

import com.google.gson.JsonObject;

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
    }
}
