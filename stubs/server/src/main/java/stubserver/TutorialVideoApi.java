// Replacement backend of the app: the endpoints of TutorialVideoService (tutorial videos).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TutorialVideoApi {

    private static final String BASE = "/api/operations/tutorialvideo/";

    static void register(StubServer s) {
        Db db = s.db();

        for (JsonObject v : db.table("tutorialVideos")) {
            keepSeedFile(s, v, "VideoLink");
        }

        // A teacher's own videos, whatever their approval status.
        s.get(BASE + "mylist", true, req -> list(db, req, db.filter("tutorialVideos",
                v -> Db.str(v, "PostedBy").equalsIgnoreCase(req.param("UserCode")))));

        // The approved videos shared with a class.
        s.get(BASE + "stdlist", true, req -> list(db, req, db.filter("tutorialVideos",
                v -> "Approved".equals(Db.str(v, "VideoStatus"))
                        && v.getAsJsonArray("ClassIDs").contains(new JsonPrimitive(req.longParam("ClassID"))))));

        s.get(BASE + "videoinfobycode", true,
                req -> view(db, db.need("tutorialVideos", "TutorialVideoCode", req.param("code"), "Video not found")));

        s.get(BASE + "videoclasses", true,
                req -> db.need("tutorialVideos", "TutorialVideoCode", req.param("code"), "Video not found").get("ClassIDs"));

        // A new video file from the app: kept as an upload, the video awaits approval.
        s.post(BASE + "savefile", true, req -> {
            Req.Part file = req.part("file");
            List<Long> classes = repeated(req, "Classes");
            if (file == null || file.filename == null || blank(req.param("VideoTitle")) || classes.isEmpty()
                    || req.longParam("SchSubjectID") == 0) {
                return Reply.status(400, "Video, title, subject and classes are required");
            }
            long id = db.nextId("tutorialVideos", "VideoID");
            JsonObject v = new JsonObject();
            v.addProperty("VideoID", id);
            v.addProperty("TutorialVideoCode", "TV" + id);
            v.addProperty("SchoolID", req.longParam("SchoolID"));
            v.addProperty("SchSubjectID", req.longParam("SchSubjectID"));
            v.addProperty("VideoTitle", req.param("VideoTitle").trim());
            v.addProperty("VideoLink", s.saveUpload(file.filename, file.data));
            v.addProperty("IsYoutubeLink", false);
            v.addProperty("PostedBy", req.param("PostedBy"));
            v.addProperty("VideoStatus", "Pending");
            v.addProperty("TransDate", IssueApi.now());
            v.add("ClassIDs", StubServer.GSON.toJsonTree(classes));
            db.insert("tutorialVideos", v);
            return "Video Uploaded Successfully";
        });

        // New details of a video already shared.
        s.post(BASE + "save", true, req -> {
            JsonObject in = req.json();
            JsonObject v = db.need("tutorialVideos", "TutorialVideoCode", Db.str(in, "TutorialVideoCode"), "Video not found");
            for (String f : new String[] {"VideoTitle", "SchSubjectID", "VideoLink", "IsYoutubeLink"}) {
                if (in.has(f)) {
                    v.add(f, in.get(f));
                }
            }
            if (in.has("Classes")) {
                v.add("ClassIDs", in.get("Classes"));
            }
            return "Video Saved Successfully";
        });

        s.delete(BASE + "Delete", true, req -> {
            db.table("tutorialVideos").remove(db.need("tutorialVideos", "TutorialVideoCode", req.param("code"), "Video not found"));
            return "Video Deleted Successfully";
        });
    }

    /** A seeded file link "/Uploads/<name>" becomes a kept upload (placeholder bytes) linked by its URL. */
    static void keepSeedFile(StubServer s, JsonObject row, String field) {
        String link = Db.str(row, field);
        if (link != null && link.startsWith("/Uploads/")) {
            String name = link.substring("/Uploads/".length());
            row.addProperty(field, s.saveUpload(name, ("file " + name).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static JsonObject list(Db db, Req req, List<JsonObject> rows) {
        String term = req.param("SearchTerm");
        long subject = req.longParam("SubjectID");
        rows.removeIf(v -> (subject != 0 && Db.lng(v, "SchSubjectID") != subject) || (term != null
                && !Db.str(v, "VideoTitle").toLowerCase().contains(term.toLowerCase())));
        rows.sort(Comparator.comparing((JsonObject v) -> Db.str(v, "TransDate")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject v : Db.page(rows, (int) req.longParam("PageNo"), (int) req.longParam("PageSize"))) {
            list.add(view(db, v));
        }
        JsonObject vm = new JsonObject();
        vm.addProperty("TotalRecords", rows.size());
        vm.add("VideoList", list);
        return vm;
    }

    /** The video as TutorialVideoView: school, teacher and subject names, classes as "6, 7". */
    private static JsonObject view(Db db, JsonObject v) {
        JsonObject out = v.deepCopy();
        out.remove("VideoID");
        out.remove("ClassIDs");
        out.addProperty("SchoolName", db.lookup("schools", "SchoolID", Db.lng(v, "SchoolID"), "SchoolName"));
        out.addProperty("TeacherName", db.lookup("teachers", "TeacherCode", Db.str(v, "PostedBy"), "TeacherName"));
        out.addProperty("SubjectName", db.lookup("subjects", "SchSubjectID", Db.lng(v, "SchSubjectID"), "SubjectName"));
        List<String> names = new ArrayList<>();
        for (JsonElement id : v.getAsJsonArray("ClassIDs")) {
            JsonObject c = db.find("classes", "SchClassID", id.getAsLong());
            names.add(c == null ? id.getAsString() : Db.str(c, "ClassName").replaceFirst("^Class ", ""));
        }
        out.addProperty("Classes", String.join(", ", names));
        out.addProperty("IsBookMarked", false);
        return out;
    }

    /** Every value of a repeated multipart part (one part per element of a list), JSON quotes stripped. */
    private static List<Long> repeated(Req req, String name) {
        List<Long> out = new ArrayList<>();
        Matcher m = Pattern.compile("name=\"" + name + "\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n\"?(\\d+)\"?\\r\\n")
                .matcher(new String(req.body, StandardCharsets.ISO_8859_1));
        while (m.find()) {
            out.add(Long.parseLong(m.group(1)));
        }
        return out;
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }
}
