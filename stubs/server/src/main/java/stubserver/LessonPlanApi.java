// Replacement backend of the app: the endpoints of LessonPlanService (topics, comments, materials, assignments, submissions).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class LessonPlanApi {

    private static final String[] SLOT_PATHS = {"SubmittedFilePath", "SubmittedFilePath2", "SubmittedFilePath3",
            "SubmittedFilePath4", "SubmittedFilePath5"};
    private static final String[] SLOT_TYPES = {"SubmittedType", "Submitted2Type", "Submitted3Type",
            "Submitted4Type", "Submitted5Type"};

    static void register(StubServer s) {
        Db db = s.db();
        keepSeededFiles(s, db);

        s.get("/api/masters/schoolconfig/AllClasses", true, req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : db.filter("classes", r -> Db.lng(r, "SchoolID") == req.longParam("SchoolID"))) {
                out.add(Db.pick(c, "SchClassID", "ClassName"));
            }
            return out;
        });

        s.get("/api/masters/schoolconfig/AllSubjects", true, req ->
                db.filter("subjects", r -> Db.lng(r, "SchoolID") == req.longParam("SchoolID")));

        s.get("/api/masters/teacher/TeacherByID", true, req -> {
            JsonObject t = db.need("teachers", "TeacherCode", req.param("code"), "Teacher not found");
            return Db.pick(t, "SchoolID", "TeacherName", "Email", "ContactNo", "TeacherCode", "TeacherUniqueCode",
                    "DateOfJoining", "DateOfLeaving", "TypeOfEmployment", "Designation", "Gender", "Status");
        });

        s.get("/api/operations/lessonplan/MyList", true, req -> {
            String user = req.param("UserCode");
            String term = req.param("SearchTerm") == null ? "" : req.param("SearchTerm").toLowerCase(Locale.ROOT);
            long classId = req.longParam("ClassID");
            long subjectId = req.longParam("SubjectID");
            List<JsonObject> found = db.filter("lessonplans", r ->
                    (user == null || user.isEmpty() || user.equalsIgnoreCase(Db.str(r, "UserCode")))
                            && (classId == 0 || Db.lng(r, "ClassID") == classId)
                            && (subjectId == 0 || Db.lng(r, "SubjectID") == subjectId)
                            && Db.str(r, "TopicName").toLowerCase(Locale.ROOT).contains(term));
            found.sort(Comparator.comparingLong((JsonObject r) -> Db.lng(r, "LessonPlanID")).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject r : Db.page(found, (int) req.longParam("PageNo"), (int) req.longParam("PageSize"))) {
                list.add(topicView(db, r));
            }
            JsonObject out = new JsonObject();
            out.add("LessonList", list);
            out.addProperty("TotalRecords", found.size());
            return out;
        });

        s.get("/api/operations/lessonplan/LessonPlanInfo", true, req ->
                topicView(db, db.need("lessonplans", "LessonPlanID", req.longParam("id"), "Not found")));

        s.post("/api/operations/lessonplan/SaveLessonPlan", true, req -> {
            JsonObject in = req.json();
            long id = Db.lng(in, "LessonPlanID");
            JsonObject row = id == 0 ? new JsonObject() : db.need("lessonplans", "LessonPlanID", id, "Not found");
            for (String f : new String[]{"SchoolID", "ClassID", "SubjectID", "TopicName", "Description", "UserCode"}) {
                if (in.has(f)) {
                    row.add(f, in.get(f));
                }
            }
            row.addProperty("StartDate", apiDate(Db.str(in, "StartDate")));
            row.addProperty("EndDate", apiDate(Db.str(in, "EndDate")));
            if (id == 0) {
                row.addProperty("LessonPlanID", db.nextId("lessonplans", "LessonPlanID"));
                row.addProperty("TransDate", now());
                db.insert("lessonplans", row);
                return "Topic Saved Successfully";
            }
            return "Topic Updated Successfully";
        });

        s.delete("/api/operations/lessonplan/DeleteLessonPlan", true, req -> {
            long id = req.longParam("id");
            db.table("lessonplans").remove(db.need("lessonplans", "LessonPlanID", id, "Not found"));
            db.table("lpcomments").removeIf(r -> Db.lng(r, "LessonPlanID") == id);
            db.table("lpmaterials").removeIf(r -> Db.lng(r, "LessonPlanID") == id);
            for (JsonObject a : db.filter("lpassignments", r -> Db.lng(r, "LessonPlanID") == id)) {
                deleteAssignment(db, a);
            }
            return "Topic Deleted Successfully";
        });

        s.get("/api/operations/lessonplan/LPComments", true, req ->
                db.filter("lpcomments", r -> Db.lng(r, "LessonPlanID") == req.longParam("id")));

        s.post("/api/operations/lessonplan/SaveComment", true, req -> {
            JsonObject in = req.json();
            String by = Db.str(in, "LPCommentedBy");
            db.need("lessonplans", "LessonPlanID", Db.lng(in, "LessonPlanID"), "Not found");
            if (by == null || Db.str(in, "LPComment") == null || Db.str(in, "LPComment").trim().isEmpty()) {
                throw Reply.status(400, "Comment and commenter are required");
            }
            JsonObject teacher = db.find("teachers", "TeacherCode", by);
            JsonObject student = db.find("students", "StudentCode", by);
            String name = Db.str(req.user, "profileName");
            String type;
            if (by.startsWith("SA-")) {
                type = "School Admin";
            } else if (teacher != null) {
                type = "Teacher";
                name = Db.str(teacher, "TeacherName");
            } else if (student != null && by.equalsIgnoreCase(Db.str(req.user, "userName"))) {
                type = "Student";
                name = Db.str(student, "StudentName");
            } else if (student != null) {
                type = "Parent";
            } else {
                throw Reply.status(400, "Unknown commenter");
            }
            JsonObject c = new JsonObject();
            long next = 1;
            for (JsonObject r : db.table("lpcomments")) {
                next = Math.max(next, Long.parseLong(Db.str(r, "LPCommentID").substring(3)) + 1);
            }
            c.addProperty("LPCommentID", "LPC" + next);
            c.addProperty("LessonPlanID", Db.lng(in, "LessonPlanID"));
            c.addProperty("LPComment", Db.str(in, "LPComment"));
            c.addProperty("LPCommentDate", now());
            c.addProperty("LPCommentedBy", by);
            c.addProperty("LPCommentedByName", name);
            c.addProperty("LPCommentedByType", type);
            db.insert("lpcomments", c);
            return "Comment Saved Successfully";
        });

        s.delete("/api/operations/lessonplan/DeleteComment", true, req -> {
            db.table("lpcomments").remove(db.need("lpcomments", "LPCommentID", req.param("code"), "Not found"));
            return "Comment Deleted Successfully";
        });

        s.get("/api/operations/lessonplan/LessonMaterials", true, req ->
                db.filter("lpmaterials", r -> Db.lng(r, "LessonPlanID") == req.longParam("id")));

        s.post("/api/operations/lessonplan/SaveMaterial", true, req -> {
            long topic = db.need("lessonplans", "LessonPlanID", req.longParam("LessonPlanID"), "Not found")
                    .get("LessonPlanID").getAsLong();
            JsonObject m = new JsonObject();
            m.addProperty("LPMaterialID", db.nextId("lpmaterials", "LPMaterialID"));
            m.addProperty("LessonPlanID", topic);
            m.addProperty("LPMaterialName", req.param("MaterialName"));
            m.addProperty("LPMaterialFilePath", upload(s, req));
            m.addProperty("LPMaterialFileType", req.param("FileType"));
            db.insert("lpmaterials", m);
            return "Material Saved Successfully";
        });

        s.delete("/api/operations/lessonplan/DeleteMaterial", true, req -> {
            db.table("lpmaterials").remove(db.need("lpmaterials", "LPMaterialID", req.longParam("id"), "Not found"));
            return "Material Deleted Successfully";
        });

        s.get("/api/operations/lessonplan/TeacherAssignments", true, req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : db.filter("lpassignments", r -> Db.lng(r, "LessonPlanID") == req.longParam("id"))) {
                JsonObject v = a.deepCopy();
                v.addProperty("SubmissionCount", submissionsOf(db, Db.lng(a, "LPAssignmentID")).size());
                out.add(v);
            }
            return out;
        });

        s.get("/api/operations/lessonplan/AssignmentByID", true, req ->
                db.need("lpassignments", "LPAssignmentID", req.longParam("id"), "Not found"));

        s.post("/api/operations/lessonplan/SaveAssignment", true, req -> {
            db.need("lessonplans", "LessonPlanID", req.longParam("LessonPlanID"), "Not found");
            JsonObject a = new JsonObject();
            a.addProperty("LPAssignmentID", db.nextId("lpassignments", "LPAssignmentID"));
            a.addProperty("LessonPlanID", req.longParam("LessonPlanID"));
            a.addProperty("AssignmentName", req.param("AssignmentName"));
            a.addProperty("AssignmentFilePath", upload(s, req));
            a.addProperty("TransDate", now());
            db.insert("lpassignments", a);
            return "Assignment Saved Successfully";
        });

        s.delete("/api/operations/lessonplan/DeleteAssignment", true, req -> {
            deleteAssignment(db, db.need("lpassignments", "LPAssignmentID", req.longParam("id"), "Not found"));
            return "Assignment Deleted Successfully";
        });

        s.get("/api/operations/lessonplan/AssignmentSubmissions", true, req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sub : submissionsOf(db, req.longParam("id"))) {
                out.add(submissionView(db, sub));
            }
            return out;
        });

        s.get("/api/operations/lessonplan/SubmissionByID", true, req ->
                submissionView(db, db.need("lpsubmissions", "LPSubmissionID", req.longParam("id"), "Not found")));

        s.get("/api/operations/lessonplan/StudentAssignments", true, req -> {
            String student = req.param("StudentCode");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : db.filter("lpassignments", r -> Db.lng(r, "LessonPlanID") == req.longParam("LessonPlanID"))) {
                JsonObject v = Db.pick(a, "LPAssignmentID", "AssignmentName", "TransDate", "LessonPlanID", "AssignmentFilePath");
                JsonObject sub = null;
                for (JsonObject r : submissionsOf(db, Db.lng(a, "LPAssignmentID"))) {
                    if (Db.str(r, "SubmittedBy").equalsIgnoreCase(student)) {
                        sub = r;
                    }
                }
                v.addProperty("HasSubmitted", sub != null);
                if (sub != null) {
                    JsonObject slots = Db.pick(sub, "LPSubmissionID", "SubmittedFileCount", "Remarks");
                    for (int i = 0; i < 5; i++) {
                        slots.add(SLOT_PATHS[i], sub.get(SLOT_PATHS[i]));
                        slots.add(SLOT_TYPES[i], sub.get(SLOT_TYPES[i]));
                    }
                    for (String k : slots.keySet()) {
                        v.add(k, slots.get(k));
                    }
                }
                out.add(v);
            }
            return out;
        });

        s.post("/api/operations/lessonplan/SubmitAssignment", true, req -> {
            long assignment = req.longParam("LPAssignmentID");
            db.need("lpassignments", "LPAssignmentID", assignment, "Not found");
            if (db.find("students", "StudentCode", req.param("SubmittedBy")) == null) {
                throw Reply.status(400, "Unknown student");
            }
            JsonObject sub = new JsonObject();
            sub.addProperty("LPSubmissionID", db.nextId("lpsubmissions", "LPSubmissionID"));
            sub.addProperty("LPAssignmentID", assignment);
            sub.addProperty("SubmittedBy", req.param("SubmittedBy"));
            sub.addProperty("SubmittedType", req.param("fileType"));
            sub.addProperty("SubmittedFilePath", upload(s, req));
            sub.addProperty("SubmittedFileCount", 1);
            sub.addProperty("SubmittedOn", now());
            db.insert("lpsubmissions", sub);
            return "Assignment Submitted Successfully";
        });

        // LPAssignmentID holds the submission's id; SubmittedFileCount is the slot to fill (1-5).
        s.post("/api/operations/lessonplan/SubmitMoreFiles", true, req -> {
            JsonObject sub = db.need("lpsubmissions", "LPSubmissionID", req.longParam("LPAssignmentID"), "Not found");
            int slot = (int) req.longParam("SubmittedFileCount");
            if (slot < 2 || slot > 5) {
                throw Reply.status(400, "A submission holds at most 5 files");
            }
            sub.addProperty(SLOT_PATHS[slot - 1], upload(s, req));
            sub.addProperty(SLOT_TYPES[slot - 1], req.param("fileType"));
            sub.addProperty("SubmittedFileCount", slot);
            return "File Added Successfully";
        });

        s.post("/api/operations/lessonplan/SubmissionRemarks", true, req -> {
            db.need("lpsubmissions", "LPSubmissionID", req.longParam("id"), "Not found").addProperty("Remarks", req.param("remarks"));
            return "Remarks Saved Successfully";
        });

        s.delete("/api/operations/lessonplan/DeleteSubmission", true, req -> {
            db.table("lpsubmissions").remove(db.need("lpsubmissions", "LPSubmissionID", req.longParam("id"), "Not found"));
            return "Submission Deleted Successfully";
        });

        s.delete("/api/operations/lessonplan/DeleteSubmissionFiles", true, req -> {
            JsonObject sub = db.need("lpsubmissions", "LPSubmissionID", req.longParam("SubmissionID"), "Not found");
            List<String[]> kept = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                String path = Db.str(sub, SLOT_PATHS[i]);
                if (path != null && !path.equals(req.param("filepath"))) {
                    kept.add(new String[]{path, Db.str(sub, SLOT_TYPES[i])});
                }
            }
            if (kept.size() == (int) Db.lng(sub, "SubmittedFileCount")) {
                throw Reply.status(404, "File not found in the submission");
            }
            for (int i = 0; i < 5; i++) {
                sub.addProperty(SLOT_PATHS[i], i < kept.size() ? kept.get(i)[0] : null);
                sub.addProperty(SLOT_TYPES[i], i < kept.size() ? kept.get(i)[1] : null);
            }
            sub.addProperty("SubmittedFileCount", kept.size());
            return "File Deleted Successfully";
        });
    }

    private static JsonObject topicView(Db db, JsonObject r) {
        JsonObject v = r.deepCopy();
        v.addProperty("SchoolName", db.lookup("schools", "SchoolID", Db.lng(r, "SchoolID"), "SchoolName"));
        v.addProperty("ClassName", db.lookup("classes", "SchClassID", Db.lng(r, "ClassID"), "ClassName"));
        v.addProperty("SubjectName", db.lookup("subjects", "SchSubjectID", Db.lng(r, "SubjectID"), "SubjectName"));
        v.addProperty("AssignmentCount",
                db.filter("lpassignments", a -> Db.lng(a, "LessonPlanID") == Db.lng(r, "LessonPlanID")).size());
        return v;
    }

    private static List<JsonObject> submissionsOf(Db db, long assignment) {
        return db.filter("lpsubmissions", r -> Db.lng(r, "LPAssignmentID") == assignment);
    }

    private static JsonObject submissionView(Db db, JsonObject sub) {
        JsonObject v = sub.deepCopy();
        JsonObject st = db.find("students", "StudentCode", Db.str(sub, "SubmittedBy"));
        v.addProperty("SubmittedByName", st == null ? Db.str(sub, "SubmittedBy") : Db.str(st, "StudentName"));
        return v;
    }

    private static void deleteAssignment(Db db, JsonObject a) {
        db.table("lpassignments").remove(a);
        db.table("lpsubmissions").removeIf(r -> Db.lng(r, "LPAssignmentID") == Db.lng(a, "LPAssignmentID"));
    }

    /** Keeps the "fileupload" part and answers its public URL; 400 when no file came. */
    private static String upload(StubServer s, Req req) {
        Req.Part file = req.part("fileupload");
        if (file == null || file.data.length == 0) {
            throw Reply.status(400, "No file uploaded");
        }
        return s.saveUpload(file.filename == null ? "upload" : file.filename, file.data);
    }

    /** Seeded file fields hold bare names: keep a small file under each name and point the field at its URL. */
    private static void keepSeededFiles(StubServer s, Db db) {
        String[][] fields = {{"lpmaterials", "LPMaterialFilePath"}, {"lpassignments", "AssignmentFilePath"},
                {"lpsubmissions", SLOT_PATHS[0]}, {"lpsubmissions", SLOT_PATHS[1]}, {"lpsubmissions", SLOT_PATHS[2]},
                {"lpsubmissions", SLOT_PATHS[3]}, {"lpsubmissions", SLOT_PATHS[4]}};
        for (String[] f : fields) {
            for (JsonObject r : db.table(f[0])) {
                String name = Db.str(r, f[1]);
                if (name != null && !name.startsWith("http")) {
                    r.addProperty(f[1], s.saveUpload(name, ("Sample file " + name + "\n").getBytes()));
                }
            }
        }
    }

    /** The app's "dd MMM yyyy" text as the backend's date form; 400 for other text. */
    private static String apiDate(String text) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.US).format(in.parse(text));
        } catch (ParseException | NullPointerException e) {
            throw Reply.status(400, "Dates are sent as dd MMM yyyy");
        }
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }
}
