// Replacement backend of the app: the endpoints of IssueService (issue reports).
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class IssueApi {

    static void register(StubServer s) {
        Db db = s.db();

        // UserID "" lists every issue (Super Admin), newest first.
        s.get("api/operations/issuereport/ReportList", true, req -> {
            String user = req.param("UserID");
            List<JsonObject> rows = db.filter("issueReports",
                    r -> user == null || user.isEmpty() || user.equals(Db.str(r, "ReportUser")));
            rows.sort(Comparator.comparing((JsonObject r) -> Db.str(r, "ReportDate"))
                    .thenComparing(r -> Db.lng(r, "ReportID")).reversed());
            JsonObject vm = new JsonObject();
            vm.add("Issues", StubServer.GSON.toJsonTree(Db.page(rows, (int) req.longParam("PageNo"),
                    (int) req.longParam("PageSize")).stream().map(r -> view(db, r)).toArray()));
            vm.addProperty("TotalRecords", rows.size());
            return vm;
        });

        // Reading a report marks it and its comments seen by the reader's side (the answer shows them as they were).
        s.get("api/operations/issuereport/ReportDetails", true, req -> {
            JsonObject report = db.need("issueReports", "ReportID", req.longParam("id"), "Issue not found");
            List<JsonObject> comments = db.filter("issueComments",
                    c -> Db.lng(c, "ReportID") == Db.lng(report, "ReportID"));
            comments.sort(Comparator.comparing((JsonObject c) -> Db.lng(c, "ReportCommID")));
            JsonObject vm = new JsonObject();
            vm.add("IssueReport", view(db, report));
            vm.add("ReportComments", StubServer.GSON.toJsonTree(comments.stream().map(c -> {
                JsonObject v = c.deepCopy();
                v.remove("CommUser");
                JsonObject u = db.find("users", "userId", Db.str(c, "CommUser"));
                v.addProperty("CommUserID", Db.str(c, "CommUser"));
                v.addProperty("CommUserName", u == null ? null : Db.str(u, "profileName"));
                v.add("CommUserImage", u == null ? null : u.get("UserImage"));
                return v;
            }).toArray()));
            String seen = "true".equalsIgnoreCase(req.param("isAdmin")) ? "HasSeenAdmin" : "HasSeenUser";
            report.addProperty(seen, true);
            comments.forEach(c -> c.addProperty(seen, true));
            return vm;
        });

        s.post("api/operations/issuereport/Save", true, req -> {
            JsonObject in = req.json();
            if (isBlank(in, "ReportSubject") || isBlank(in, "ReportDesc")) {
                return "Subject and description are required";
            }
            JsonObject r = Db.pick(in, "ReportSubject", "ReportDesc");
            long id = db.nextId("issueReports", "ReportID");
            r.addProperty("ReportID", id);
            r.addProperty("ReportDate", now());
            r.addProperty("ReportUser", Db.str(req.user, "userId"));
            images(s, in, r, "Report", "issue" + id);
            r.addProperty("HasSeenAdmin", false);
            r.addProperty("HasSeenUser", true);
            db.insert("issueReports", r);
            return "success";
        });

        // A comment leaves the report unseen by the other side, as the comment's flags say.
        s.post("api/operations/issuereport/SaveComment", true, req -> {
            JsonObject in = req.json();
            JsonObject report = db.find("issueReports", "ReportID", Db.lng(in, "ReportID"));
            if (report == null) {
                return "Issue not found";
            }
            if (isBlank(in, "CommDesc")) {
                return "Comment is required";
            }
            JsonObject c = Db.pick(in, "ReportID", "CommDesc");
            long id = db.nextId("issueComments", "ReportCommID");
            c.addProperty("ReportCommID", id);
            c.addProperty("CommDate", now());
            c.addProperty("CommUser", Db.str(req.user, "userId"));
            images(s, in, c, "Comm", "comment" + id);
            for (String flag : new String[] {"HasSeenAdmin", "HasSeenUser"}) {
                boolean seen = in.has(flag) && in.get(flag).getAsBoolean();
                c.addProperty(flag, seen);
                report.addProperty(flag, seen);
            }
            db.insert("issueComments", c);
            return "success";
        });
    }

    /** The report as IssueReportView: the reporter's id, name, role and photo added. */
    private static JsonObject view(Db db, JsonObject r) {
        JsonObject v = r.deepCopy();
        v.remove("ReportUser");
        v.remove("HasSeenUser");
        JsonObject u = db.find("users", "userId", Db.str(r, "ReportUser"));
        v.addProperty("ReportUserID", Db.str(r, "ReportUser"));
        v.addProperty("ReportUserName", u == null ? null : Db.str(u, "profileName"));
        v.addProperty("ReportUserType", u == null ? null : Db.str(u, "role"));
        v.add("ReportUserImage", u == null ? null : u.get("UserImage"));
        return v;
    }

    /** Keeps each posted picture: the large Base64 one as a file (its URL stored), the thumb as Base64. */
    private static void images(StubServer s, JsonObject in, JsonObject out, String prefix, String name) {
        for (int n = 1; n <= 3; n++) {
            String normal = Db.str(in, prefix + "Image" + n + "Normal");
            out.addProperty(prefix + "Image" + n + "Normal", normal == null ? null
                    : s.saveUpload(name + "_" + n + ".jpg", Base64.getMimeDecoder().decode(normal)));
            out.addProperty(prefix + "Image" + n + "Thumb", Db.str(in, prefix + "Image" + n + "Thumb"));
        }
    }

    private static boolean isBlank(JsonObject in, String field) {
        String v = Db.str(in, field);
        return v == null || v.trim().isEmpty();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }
}
