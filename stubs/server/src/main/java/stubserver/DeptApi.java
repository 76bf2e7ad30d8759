// Replacement backend of the app: the endpoints of DeptService (department counts, searches, portfolios).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class DeptApi {

    static void register(StubServer s) {
        Db db = s.db();

        // The department home: per district its schools, and its teachers and students by gender.
        s.get("/api/masters/schoolconfig/SchoolCount", true, req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : db.table("districts")) {
                JsonObject c = Db.pick(d, "DistrictID", "DistrictName");
                c.addProperty("SchoolCount", db.filter("schools", sc -> Db.lng(sc, "DistrictID") == Db.lng(d, "DistrictID")).size());
                out.add(c);
            }
            return out;
        });

        s.get("/api/masters/teacher/TeacherCount", true, req -> districtCounts(db, "teachers", "Gender"));

        s.get("/api/masters/student/StudentCount", true, req -> districtCounts(db, "students", "StudentGender"));

        s.get("/api/masters/configuration/SchoolList", true, req -> {
            long dist = req.longParam("DistrictID");
            String term = lower(req.param("SearchTerm"));
            List<JsonObject> found = db.filter("schools", r -> (dist == 0 || Db.lng(r, "DistrictID") == dist)
                    && lower(Db.str(r, "SchoolName") + " " + Db.str(r, "UDISECode")).contains(term));
            return paged("SchoolList", found, req);
        });

        s.get("/api/masters/teacher/SearchTeacher", true, req -> {
            long school = req.longParam("SchoolID");
            long dist = req.longParam("DistID");
            String term = lower(req.param("SearchTerm"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : db.table("teachers")) {
                JsonObject v = teacher(db, t);
                if ((school == 0 || Db.lng(t, "SchoolID") == school)
                        && (dist == 0 || Db.lng(v, "DistrictID") == dist)
                        && same(req.param("Gender"), Db.str(t, "Gender"))
                        && same(req.param("Designation"), Db.str(t, "Designation"))
                        && lower(Db.str(t, "TeacherName") + " " + Db.str(t, "TeacherCode")).contains(term)) {
                    found.add(v);
                }
            }
            return paged("TeacherList", found, req);
        });

        s.get("/api/masters/student/SearchStudent", true, req -> StudentApi.search(db, req));

        s.get("/api/masters/teacher/TeacherDetails", true,
                req -> teacher(db, db.need("teachers", "TeacherCode", req.param("code"), "Teacher not found")));

        s.get("/api/masters/teacher/TeacherActivity", true, req -> {
            String code = Db.str(db.need("teachers", "TeacherCode", req.param("code"), "Teacher not found"), "TeacherCode");
            JsonObject a = new JsonObject();
            a.addProperty("TeacherCode", code);
            a.addProperty("FeedCount", db.filter("dailyfeeds", r -> code.equals(Db.str(r, "PostedBy"))).size());
            a.addProperty("VideoCount", db.filter("tutorialVideos", r -> code.equals(Db.str(r, "PostedBy"))).size());
            return a;
        });

        s.get("/api/masters/teacher/SchoolTeacherCount", true, req -> {
            JsonObject c = new JsonObject();
            if (db.find("schools", "SchoolID", req.longParam("id")) != null) {
                List<JsonObject> ts = db.filter("teachers", t -> Db.lng(t, "SchoolID") == req.longParam("id"));
                c.addProperty("SchoolID", req.longParam("id"));
                c.addProperty("MaleCount", ts.stream().filter(t -> same("Male", Db.str(t, "Gender"))).count());
                c.addProperty("FemaleCount", ts.stream().filter(t -> same("Female", Db.str(t, "Gender"))).count());
                c.addProperty("TotalCount", ts.size());
            }
            return c;
        });

        s.get("/api/masters/student/SchoolStudentCount", true, req -> {
            long school = req.longParam("id");
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> sessions = StudentApi.sessions(db, school);
            for (JsonObject ses : sessions.subList(0, Math.min(2, sessions.size()))) {
                long sesId = Db.lng(ses, "AcademicSessionID");
                JsonArray classes = new JsonArray();
                for (JsonObject cls : db.filter("classes", c -> Db.lng(c, "SchoolID") == school)) {
                    List<String> genders = new ArrayList<>();
                    for (JsonObject e : StudentApi.enrolments(db)) {
                        if (Db.lng(e, "AcademicSessionID") == sesId && Db.lng(e, "SchClassID") == Db.lng(cls, "SchClassID")) {
                            genders.add(lower(Db.str(db.find("students", "StudentCode", Db.str(e, "StudentCode")), "StudentGender")));
                        }
                    }
                    JsonObject c = Db.pick(cls, "SchoolID", "SchClassID", "ClassName");
                    c.addProperty("AcademicSessionID", sesId);
                    c.addProperty("MaleCount", genders.stream().filter("male"::equals).count());
                    c.addProperty("FemaleCount", genders.stream().filter("female"::equals).count());
                    c.addProperty("TotalCount", genders.size());
                    classes.add(c);
                }
                JsonObject o = Db.pick(ses, "AcademicSessionID", "SessionName");
                o.add("Students", classes);
                out.add(o);
            }
            return out;
        });
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    /** A filter value matches when empty or equal ignoring case. */
    private static boolean same(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equalsIgnoreCase(value);
    }

    private static JsonObject paged(String listName, List<JsonObject> found, Req req) {
        JsonObject out = new JsonObject();
        out.addProperty("TotalRecords", found.size());
        out.add(listName, StubServer.GSON.toJsonTree(
                Db.page(found, (int) req.longParam("PageNo"), (int) req.longParam("PageSize"))));
        return out;
    }

    /** The teacher as a DeptModels.TeacherView, with the school's name and district. */
    private static JsonObject teacher(Db db, JsonObject t) {
        JsonObject v = t.deepCopy();
        JsonObject sch = db.find("schools", "SchoolID", Db.lng(t, "SchoolID"));
        v.addProperty("SchoolName", sch == null ? null : Db.str(sch, "SchoolName"));
        v.addProperty("DistrictID", sch == null ? 0 : Db.lng(sch, "DistrictID"));
        return v;
    }

    /** Per district: the teachers or students of its schools, male, female (any case) and in all. */
    private static List<JsonObject> districtCounts(Db db, String table, String genderField) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : db.table("districts")) {
            List<JsonObject> people = db.filter(table, p -> {
                JsonObject sc = db.find("schools", "SchoolID", Db.lng(p, "SchoolID"));
                return sc != null && Db.lng(sc, "DistrictID") == Db.lng(d, "DistrictID");
            });
            JsonObject c = Db.pick(d, "DistrictID", "DistrictName");
            c.addProperty("MaleCount", people.stream().filter(p -> "Male".equalsIgnoreCase(Db.str(p, genderField))).count());
            c.addProperty("FemaleCount", people.stream().filter(p -> "Female".equalsIgnoreCase(Db.str(p, genderField))).count());
            c.addProperty("TotalCount", people.size());
            out.add(c);
        }
        return out;
    }
}
