// Replacement backend of the app: the endpoints of DailyFeedService (daily feeds).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

class DailyFeedApi {

    static void register(StubServer s) {
        Db db = s.db();
        for (JsonObject f : db.table("dailyfeeds")) {
            servePlainName(s, f, "FeedFilePath");
        }

        s.get("/api/operations/dailyfeed/stdlist", true, req -> page(db, req, f -> true));
        s.get("/api/operations/dailyfeed/GetDailyFeeds", true,
                req -> page(db, req, f -> Db.lng(f, "SchoolID") == req.longParam("SchoolID")));
        s.get("/api/operations/dailyfeed/mylist", true,
                req -> page(db, req, f -> req.param("UserCode") != null && req.param("UserCode").equals(Db.str(f, "PostedBy"))));

        s.get("/api/operations/dailyfeed/getapiurl", true, req -> s.baseUrl().replaceAll("/$", ""));

        s.get("/api/operations/dailyfeed/feedinfobycode", true,
                req -> view(db, db.need("dailyfeeds", "DailyFeedCode", req.param("code"), "Daily feed not found.")));

        // getTeacherClasses / getTeacherSubjects share their paths with LessonPlanService: LessonPlanApi serves them.

        s.post("/api/operations/dailyfeed/save", true, req -> {
            JsonObject in = req.json();
            Map<String, String> fields = new HashMap<>();
            for (String k : in.keySet()) {
                fields.put(k, in.get(k).isJsonNull() ? null : in.get(k).getAsString());
            }
            return save(db, req, fields);
        });

        s.post("/api/operations/dailyfeed/savefile", true, req -> {
            Map<String, String> fields = new HashMap<>();
            for (String k : new String[]{"DailyFeedCode", "SchoolID", "SchClassID", "SchSubjectID", "FeedDate",
                    "FeedTitle", "FeedMessage", "FeedType", "PostedBy"}) {
                fields.put(k, req.param(k));
            }
            Req.Part file = req.part("fileupload");
            if (file == null || file.filename == null) {
                throw Reply.status(400, "No file uploaded.");
            }
            fields.put("FeedFilePath", s.saveUpload(file.filename, file.data));
            return save(db, req, fields);
        });

        s.delete("/api/operations/dailyfeed/Delete", true, req -> {
            String code = req.param("code");
            if (code != null) {
                db.table("dailyfeeds").remove(db.need("dailyfeeds", "DailyFeedCode", code, "Daily feed not found."));
            }
            return "Deleted Successfully";
        });
    }

    /** Replaces a seeded bare file name by the URL of a stored upload holding a small file of that name. */
    static void servePlainName(StubServer s, JsonObject row, String field) {
        String name = Db.str(row, field);
        if (name != null && !name.isEmpty() && !name.contains("://")) {
            row.addProperty(field, s.saveUpload(name, ("Attachment " + name + "\n").getBytes()));
        }
    }

    /** The feeds passing cond and the common filters (ClassID, SubjectID, FeedDate, SearchTerm), newest first, paged. */
    private static JsonObject page(Db db, Req req, Predicate<JsonObject> cond) {
        long cls = req.longParam("ClassID");
        long sub = req.longParam("SubjectID");
        String date = req.param("FeedDate");
        String term = req.param("SearchTerm") == null ? "" : req.param("SearchTerm").toLowerCase(Locale.ROOT);
        List<JsonObject> list = db.filter("dailyfeeds", f -> cond.test(f)
                && (cls == 0 || Db.lng(f, "SchClassID") == cls)
                && (sub == 0 || Db.lng(f, "SchSubjectID") == sub)
                && (date == null || date.isEmpty() || Db.str(f, "FeedDate").startsWith(apiDate(date)))
                && Db.str(f, "FeedTitle").toLowerCase(Locale.ROOT).contains(term));
        list.sort(Comparator.comparing((JsonObject f) -> Db.str(f, "FeedDate")).thenComparing(f -> Db.lng(f, "FeedID")).reversed());
        JsonObject out = new JsonObject();
        out.addProperty("TotalRecords", list.size());
        JsonArray rows = new JsonArray();
        for (JsonObject f : Db.page(list, (int) req.longParam("PageNo"), (int) req.longParam("PageSize"))) {
            rows.add(view(db, f));
        }
        out.add("FeedList", rows);
        return out;
    }

    /** A feed with the names of its class, subject, school and poster. */
    private static JsonObject view(Db db, JsonObject f) {
        JsonObject v = f.deepCopy();
        v.remove("FeedID");
        JsonObject t = db.find("teachers", "TeacherCode", Db.str(f, "PostedBy"));
        JsonObject u = db.find("users", "userName", Db.str(f, "PostedBy"));
        v.addProperty("ClassName", db.lookup("classes", "SchClassID", Db.lng(f, "SchClassID"), "ClassName"));
        v.addProperty("SubjectName", db.lookup("subjects", "SchSubjectID", Db.lng(f, "SchSubjectID"), "SubjectName"));
        v.addProperty("SchoolName", db.lookup("schools", "SchoolID", Db.lng(f, "SchoolID"), "SchoolName"));
        v.addProperty("TeacherName", t != null ? Db.str(t, "TeacherName") : u != null ? Db.str(u, "profileName") : null);
        return v;
    }

    /** Inserts (no code) or updates a feed; a new feed without PostedBy is the signed-in user's. */
    private static String save(Db db, Req req, Map<String, String> in) {
        String title = in.get("FeedTitle");
        if (title == null || title.trim().isEmpty() || in.get("FeedMessage") == null || in.get("FeedMessage").trim().isEmpty()) {
            throw Reply.status(400, "Feed title and message are required.");
        }
        String code = in.get("DailyFeedCode");
        boolean isNew = code == null || code.isEmpty();
        JsonObject f = isNew ? new JsonObject() : db.need("dailyfeeds", "DailyFeedCode", code, "Daily feed not found.");
        if (isNew) {
            long id = db.nextId("dailyfeeds", "FeedID");
            f.addProperty("FeedID", id);
            f.addProperty("DailyFeedCode", "DF" + (1000 + id));
            String by = in.get("PostedBy");
            f.addProperty("PostedBy", by == null || by.isEmpty() ? Db.str(req.user, "userName") : by);
        }
        f.addProperty("SchoolID", Long.parseLong(in.get("SchoolID")));
        f.addProperty("SchClassID", Long.parseLong(in.get("SchClassID")));
        f.addProperty("SchSubjectID", Long.parseLong(in.get("SchSubjectID")));
        f.addProperty("FeedDate", apiDate(in.get("FeedDate")) + "T00:00:00");
        f.addProperty("FeedTitle", title.trim());
        f.addProperty("FeedMessage", in.get("FeedMessage").trim());
        String path = in.get("FeedFilePath");
        f.addProperty("FeedType", path == null || path.isEmpty() ? "Text" : in.get("FeedType"));
        f.addProperty("FeedFilePath", path == null || path.isEmpty() ? null : path);
        if (isNew) {
            db.insert("dailyfeeds", f);
            return "Saved Successfully";
        }
        return "Updated Successfully";
    }

    /** "05 Mar 2020" (as the app sends it) as "2020-03-05". */
    private static String apiDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new SimpleDateFormat("dd MMM yyyy", Locale.US).parse(date));
        } catch (ParseException | NullPointerException e) {
            throw Reply.status(400, "Invalid FeedDate: " + date);
        }
    }
}
