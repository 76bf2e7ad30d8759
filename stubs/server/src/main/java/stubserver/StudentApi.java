// Replacement backend of the app: the endpoints of StudentService (sessions, student info, timeline, class students).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class StudentApi {

    static void register(StubServer s) {
        Db db = s.db();

        s.get("/api/masters/schoolconfig/CurrentSession", true, req -> {
            List<JsonObject> list = sessions(db, req.longParam("SchoolID"));
            for (JsonObject row : list) {
                if (row.has("IsCurrent") && row.get("IsCurrent").getAsBoolean()) {
                    return session(row);
                }
            }
            if (list.isEmpty()) {
                throw Reply.status(404, "No academic session");
            }
            return session(list.get(0));
        });

        s.get("/api/masters/schoolconfig/SessionList", true, req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject row : sessions(db, req.longParam("SchoolID"))) {
                out.add(session(row));
            }
            return out;
        });

        s.get("/api/masters/student/StudentInfo", true, req -> {
            JsonObject st = db.need("students", "StudentCode", req.param("code"), "Student not found");
            return view(db, st, st);
        });

        s.get("/api/masters/student/StudentInfoBySession", true, req -> {
            JsonObject st = db.need("students", "StudentCode", req.param("code"), "Student not found");
            for (JsonObject e : enrolments(db)) {
                if (e != st && code(e).equalsIgnoreCase(code(st))
                        && Db.lng(e, "AcademicSessionID") == req.longParam("SessionID")) {
                    return view(db, st, e);
                }
            }
            return view(db, st, st);
        });

        s.get("/api/masters/student/StudentTimeline", true, req -> {
            JsonObject st = db.need("students", "StudentCode", req.param("code"), "Student not found");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : enrolments(db)) {
                if (code(e).equalsIgnoreCase(code(st))) {
                    JsonObject v = view(db, st, e);
                    JsonObject t = Db.pick(v, "StudentCode", "SchoolName", "SessionName");
                    t.addProperty("InfoType", "Class");
                    t.add("TimelineDesc", v.get("ClassName"));
                    t.add("TimelineDate", db.find("sessions", "AcademicSessionID", Db.lng(e, "AcademicSessionID")).get("StartDate"));
                    out.add(t);
                }
            }
            out.addAll(db.filter("timeline", t -> code(t).equalsIgnoreCase(code(st))));
            out.sort(Comparator.comparing((JsonObject t) -> Db.str(t, "TimelineDate")).reversed());
            return out;
        });

        s.get("/api/masters/student/ClassStudents", true, req -> search(db, req));
    }

    /** The students matching SchoolID, DistID, Gender, SearchTerm and (IsInSession) SessionID, ClassID, paged. */
    static JsonObject search(Db db, Req req) {
        long school = req.longParam("SchoolID");
        long dist = req.longParam("DistID");
        long sess = req.longParam("SessionID");
        long cls = req.longParam("ClassID");
        boolean inSession = "true".equalsIgnoreCase(req.param("IsInSession")) && sess != 0;
        String gender = req.param("Gender");
        String term = req.param("SearchTerm") == null ? "" : req.param("SearchTerm").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : enrolments(db)) {
            JsonObject st = db.find("students", "StudentCode", code(e));
            JsonObject v = view(db, st, e);
            JsonObject sch = db.find("schools", "SchoolID", Db.lng(st, "SchoolID"));
            if ((inSession ? Db.lng(e, "AcademicSessionID") == sess : e == st)
                    && (school == 0 || Db.lng(st, "SchoolID") == school)
                    && (dist == 0 || sch != null && Db.lng(sch, "DistrictID") == dist)
                    && (cls == 0 || Db.lng(e, "SchClassID") == cls)
                    && (gender == null || gender.isEmpty() || gender.equalsIgnoreCase(Db.str(st, "StudentGender")))
                    && (Db.str(st, "StudentName") + " " + code(st)).toLowerCase(Locale.ROOT).contains(term)) {
                found.add(v);
            }
        }
        found.sort(Comparator.comparing((JsonObject v) -> Db.lng(v, "SchClassID"))
                .thenComparing(v -> Db.lng(v, "ClassRollNo")));
        JsonObject out = new JsonObject();
        out.addProperty("TotalRecords", found.size());
        out.add("StudentList", StubServer.GSON.toJsonTree(
                Db.page(found, (int) req.longParam("PageNo"), (int) req.longParam("PageSize"))));
        return out;
    }

    /** Every enrolment: each student row (its current class) and the rows of past sessions in "enrolments". */
    static List<JsonObject> enrolments(Db db) {
        List<JsonObject> all = new ArrayList<>(db.table("students"));
        all.addAll(db.table("enrolments"));
        return all;
    }

    /** The school's sessions, newest first. */
    static List<JsonObject> sessions(Db db, long schoolId) {
        List<JsonObject> list = db.filter("sessions", r -> Db.lng(r, "SchoolID") == schoolId);
        list.sort(Comparator.comparing((JsonObject r) -> Db.str(r, "StartDate")).reversed());
        return list;
    }

    private static JsonObject session(JsonObject row) {
        return Db.pick(row, "AcademicSessionID", "SchoolID", "StartDate", "EndDate", "SessionName");
    }

    private static String code(JsonObject row) {
        return String.valueOf(Db.str(row, "StudentCode"));
    }

    /** The student as a StudentView, enrolled as enrolment e says, with school and session names. */
    static JsonObject view(Db db, JsonObject st, JsonObject e) {
        JsonObject v = st.deepCopy();
        for (String f : new String[] {"AcademicSessionID", "SchClassID", "ClassRollNo"}) {
            v.add(f, e.get(f));
        }
        v.addProperty("ClassName", db.lookup("classes", "SchClassID", Db.lng(e, "SchClassID"), "ClassName"));
        v.addProperty("SchoolName", db.lookup("schools", "SchoolID", Db.lng(st, "SchoolID"), "SchoolName"));
        v.addProperty("SessionName", db.lookup("sessions", "AcademicSessionID", Db.lng(e, "AcademicSessionID"), "SessionName"));
        if (!v.has("StudentPH") || v.get("StudentPH").isJsonNull()) {
            v.addProperty("StudentPH", false);
        }
        return v;
    }
}
