// Replacement backend of the app: the endpoints of ReportCardService (report cards).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A report card (reportCards) is one term ("First"/"Second") of a student in a session; its marks
 * (rcScholastic), co-scholastic grades (rcCoScholastic) and other details (rcOtherDetails) hang
 * on its ReportCardInfoCode. The full view of a session is computed from the two terms.
 */
class ReportCardApi {

    private static final String[][] TERM_FIELDS = {{"FA1", "FA2", "SA1"}, {"FA3", "FA4", "SA2"}};

    static void register(StubServer s) {
        Db db = s.db();

        s.get("/api/operations/reportcard/studentlist", true, req -> {
            long sess = req.longParam("AcademicSessionID");
            String code = req.param("StdCode") == null ? "" : req.param("StdCode");
            String name = req.param("StdName") == null ? "" : req.param("StdName").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            List<JsonObject> enrolled = new ArrayList<>(db.table("students"));
            enrolled.addAll(db.table("enrolments"));
            for (JsonObject e : enrolled) {
                JsonObject st = db.find("students", "StudentCode", Db.str(e, "StudentCode"));
                String std = Db.str(st, "StudentCode");
                if (Db.lng(e, "AcademicSessionID") == sess && Db.lng(e, "SchClassID") == req.longParam("SchClassID")
                        && (code.isEmpty() || code.equalsIgnoreCase(std))
                        && Db.str(st, "StudentName").toLowerCase(Locale.ROOT).contains(name)) {
                    JsonObject r = Db.pick(st, "StudentName", "StudentCode", "GuardianName", "StudentPhoto");
                    for (String f : new String[] {"AcademicSessionID", "SchClassID", "ClassName", "ClassRollNo"}) {
                        r.add(f, e.get(f));
                    }
                    r.addProperty("FirstTermReportCardCode", code(card(db, std, sess, "First")));
                    r.addProperty("SecondTermReportCardCode", code(card(db, std, sess, "Second")));
                    found.add(r);
                }
            }
            found.sort(Comparator.comparing(r -> Db.lng(r, "ClassRollNo")));
            JsonObject out = new JsonObject();
            out.addProperty("TotalRecords", found.size());
            out.add("StudentList", StubServer.GSON.toJsonTree(
                    Db.page(found, (int) req.longParam("PageNo"), (int) req.longParam("PageSize"))));
            return out;
        });

        s.get("/api/masters/schoolconfig/ClassSubjects", true, req -> classSubjects(db, req.longParam("id"), false));

        s.get("/api/masters/schoolconfig/ClassVerSubjects", true, req -> classSubjects(db, req.longParam("id"), true));

        s.get("/api/operations/reportcard/AssignedOptionals", true, req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : optionals(db, req.param("StdCode"), req.longParam("SessionID"))) {
                JsonObject v = Db.pick(o, "StudentCode", "SchSubjectID");
                v.addProperty("SubjectName", subjectName(db, Db.lng(o, "SchSubjectID")));
                out.add(v);
            }
            return out;
        });

        s.post("/api/operations/reportcard/AssignOptional", true, req -> {
            JsonObject b = req.json();
            String std = Db.str(b, "StudentCode");
            long sess = Db.lng(b, "SessionID");
            db.table("rcOptionals").removeAll(optionals(db, std, sess));
            for (JsonElement id : b.getAsJsonArray("Subjects")) {
                JsonObject o = new JsonObject();
                o.addProperty("StudentCode", std);
                o.addProperty("SessionID", sess);
                o.addProperty("SchSubjectID", id.getAsLong());
                db.insert("rcOptionals", o);
            }
            return "Success";
        });

        s.get("/api/operations/reportcard/StudentCards", true, req -> {
            String std = req.param("StdCode");
            String term = req.param("SearchTerm") == null ? "" : req.param("SearchTerm").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            Set<Long> seen = new LinkedHashSet<>();
            for (JsonObject c : db.filter("reportCards", c -> Db.str(c, "StudentCode").equalsIgnoreCase(std))) {
                JsonObject ses = db.find("sessions", "AcademicSessionID", Db.lng(c, "AcademicSessionID"));
                if (seen.add(Db.lng(c, "AcademicSessionID"))
                        && Db.str(ses, "SessionName").toLowerCase(Locale.ROOT).contains(term)) {
                    JsonObject v = Db.pick(c, "SchoolID", "AcademicSessionID", "SchClassID", "StudentCode");
                    v.add("SessionName", ses.get("SessionName"));
                    v.add("StartDate", ses.get("StartDate"));
                    v.addProperty("ClassName", Db.str(db.find("classes", "SchClassID", Db.lng(c, "SchClassID")), "ClassName"));
                    v.addProperty("ClassTeacher", db.lookup("teachers", "CTClassID", Db.lng(c, "SchClassID"), "TeacherName"));
                    found.add(v);
                }
            }
            found.sort(Comparator.comparing((JsonObject v) -> Db.str(v, "StartDate")).reversed());
            found.forEach(v -> v.remove("StartDate"));
            JsonObject out = new JsonObject();
            out.addProperty("TotalRecords", found.size());
            out.add("ReportCards", StubServer.GSON.toJsonTree(
                    Db.page(found, (int) req.longParam("PageNo"), (int) req.longParam("PageSize"))));
            return out;
        });

        s.get("/api/operations/reportcard/RCCode", true,
                req -> code(card(db, req.param("StdCode"), req.longParam("SessionID"), req.param("Term"))));

        s.get("/api/operations/reportcard/ScholasticDetails", true, req -> scholastic(db, req.param("RCCode"), false));

        s.get("/api/operations/reportcard/OptionalDetails", true, req -> scholastic(db, req.param("RCCode"), true));

        s.post("/api/operations/reportcard/Add", true, req -> {
            JsonObject b = req.json();
            String std = Db.str(b, "StudentCode");
            long sess = Db.lng(b, "AcademicSessionID");
            if (card(db, std, sess, Db.str(b, "Term")) != null) {
                throw Reply.status(400, "The report card of this term already exists");
            }
            JsonObject c = Db.pick(b, "StudentCode", "AcademicSessionID", "SchoolID", "SchClassID", "Term",
                    "FA1FullMarks", "FA2FullMarks", "SA1FullMarks", "UpdatedBy");
            c.addProperty("ReportCardInfoCode", nextCode(db, "reportCards", "ReportCardInfoCode", "RC"));
            db.insert("reportCards", c);
            saveMarks(db, code(c), b);
            return "Success";
        });

        s.post("/api/operations/reportcard/Edit", true, req -> {
            JsonObject b = req.json();
            JsonObject c = existing(db, Db.str(b, "ReportCardInfoCode"));
            for (String f : new String[] {"FA1FullMarks", "FA2FullMarks", "SA1FullMarks", "UpdatedBy"}) {
                c.add(f, b.get(f));
            }
            saveMarks(db, code(c), b);
            return "Success";
        });

        s.get("/api/operations/reportcard/CoScholasticAreas", true, req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : db.filter("coScholasticAreas", a -> Db.lng(a, "SchoolID") == req.longParam("SchoolID"))) {
                out.add(Db.pick(a, "CoScholasticType", "CoScholasticName", "CoScholasticID", "IsSelected"));
            }
            return out;
        });

        s.get("/api/operations/reportcard/CoScholasticDetails", true, req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : areas(db, req.longParam("SchoolID"))) {
                JsonObject v = Db.pick(a, "CoScholasticType", "CoScholasticName", "CoScholasticID");
                JsonObject g = grade(db, req.param("RCCode"), Db.lng(a, "CoScholasticID"));
                if (g != null) {
                    v.add("RCCoScholasticCode", g.get("RCCoScholasticCode"));
                    v.add("Grade", g.get("Grade"));
                    v.add("Remarks", g.get("Remarks"));
                }
                out.add(v);
            }
            return out;
        });

        s.post("/api/operations/reportcard/ManageCoScholastic", true, req -> {
            JsonObject b = req.json();
            String rc = code(existing(db, Db.str(b, "ReportCardInfoCode")));
            for (JsonElement e : b.getAsJsonArray("CoScholasticList")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject g = grade(db, rc, Db.lng(item, "CoScholasticID"));
                if (g == null) {
                    g = new JsonObject();
                    g.addProperty("RCCoScholasticCode", nextCode(db, "rcCoScholastic", "RCCoScholasticCode", "CS"));
                    g.addProperty("ReportCardInfoCode", rc);
                    g.add("CoScholasticID", item.get("CoScholasticID"));
                    db.insert("rcCoScholastic", g);
                }
                g.add("Grade", item.get("Grade"));
                g.add("Remarks", item.get("Remarks"));
            }
            return "Success";
        });

        s.get("/api/operations/reportcard/OtherDetails", true,
                req -> db.find("rcOtherDetails", "ReportCardInfoCode", req.param("RCCode")));

        s.post("/api/operations/reportcard/ManageOtherDetails", true, req -> {
            JsonObject b = req.json();
            String rc = code(existing(db, Db.str(b, "ReportCardInfoCode")));
            JsonObject d = db.find("rcOtherDetails", "ReportCardInfoCode", rc);
            if (d == null) {
                d = new JsonObject();
                d.addProperty("RCOtherCode", nextCode(db, "rcOtherDetails", "RCOtherCode", "OD"));
                d.addProperty("ReportCardInfoCode", rc);
                db.insert("rcOtherDetails", d);
            }
            for (String f : new String[] {"WorkingDays", "StdAttendance", "Remarks", "Height", "Weight",
                    "DentalHygiene", "LVision", "RVision", "LastUpdatedBy"}) {
                d.add(f, b.get(f));
            }
            return "Success";
        });

        s.get("/api/operations/reportcard/FullReportCard", true,
                req -> fullCard(db, req.param("StdCode"), req.longParam("SessionID")));
    }

    /** The session's two terms put together: marks per subject with totals and grade, grades, other details. */
    private static JsonObject fullCard(Db db, String std, long sess) {
        JsonObject[] cards = {card(db, std, sess, "First"), card(db, std, sess, "Second")};
        JsonObject out = new JsonObject();
        List<JsonObject> marks = termMarks(db, cards);
        out.add("TermMarks", StubServer.GSON.toJsonTree(marks));
        List<JsonObject> grades = new ArrayList<>();
        long school = 0;
        for (JsonObject c : cards) {
            school = c == null ? school : Db.lng(c, "SchoolID");
        }
        for (JsonObject a : areas(db, school)) {
            JsonObject v = Db.pick(a, "CoScholasticName", "CoScholasticType");
            for (int t = 0; t < 2; t++) {
                JsonObject g = grade(db, code(cards[t]), Db.lng(a, "CoScholasticID"));
                String term = t == 0 ? "First" : "Second";
                if (g != null) {
                    v.add(term + "Grade", g.get("Grade"));
                    v.add(term + "Remarks", g.get("Remarks"));
                }
            }
            if (v.has("FirstGrade") || v.has("SecondGrade")) {
                grades.add(v);
            }
        }
        out.add("CoScholasticGrades", StubServer.GSON.toJsonTree(grades));
        JsonObject o = new JsonObject();
        o.addProperty("SessionName", db.lookup("sessions", "AcademicSessionID", sess, "SessionName"));
        for (int t = 0; t < 2; t++) {
            String term = t == 0 ? "First" : "Second";
            o.addProperty(term + "TermCode", code(cards[t]));
            JsonObject d = cards[t] == null ? null : db.find("rcOtherDetails", "ReportCardInfoCode", code(cards[t]));
            if (d != null) {
                o.add(term + "WorkingDays", d.get("WorkingDays"));
                o.add(term + "Attendance", d.get("StdAttendance"));
                o.add(term + "Remarks", d.get("Remarks"));
                for (String f : new String[] {"Height", "Weight", "DentalHygiene", "LVision", "RVision"}) {
                    o.add(f, d.get(f));
                }
            }
        }
        if (cards[0] != null && cards[1] != null) {
            boolean failed = marks.stream().anyMatch(m -> m.get("Totalpercentage").getAsDouble() < 33);
            o.addProperty("Result", failed ? "Failed" : "Passed");
            if (!failed) {
                long cls = Db.lng(cards[1], "SchClassID");
                double mine = total(db, std, sess);
                int rank = 1;
                Set<String> others = new LinkedHashSet<>();
                for (JsonObject c : db.filter("reportCards", c -> Db.lng(c, "AcademicSessionID") == sess
                        && Db.lng(c, "SchClassID") == cls)) {
                    others.add(Db.str(c, "StudentCode"));
                }
                for (String other : others) {
                    rank += total(db, other, sess) > mine ? 1 : 0;
                }
                o.addProperty("StdRank", rank);
            }
        }
        JsonObject sch = db.find("schools", "SchoolID", school);
        if (sch != null) {
            for (String f : new String[] {"SchoolID", "SchoolName", "DistrictName", "EstYear", "Address", "SchoolLogo"}) {
                o.add(f, sch.get(f));
            }
            o.addProperty("ClassTeacherName",
                    db.lookup("teachers", "CTClassID", Db.lng(cards[cards[1] != null ? 1 : 0], "SchClassID"), "TeacherName"));
        }
        out.add("OtherDetails", o);
        return out;
    }

    /** One row per subject marked in either term: FA1/FA2/SA1 of the first, FA3/FA4/SA2 of the second. */
    private static List<JsonObject> termMarks(Db db, JsonObject[] cards) {
        List<Long> subjects = new ArrayList<>();
        for (JsonObject c : cards) {
            for (JsonObject m : c == null ? new ArrayList<JsonObject>() : marksOf(db, code(c))) {
                if (!subjects.contains(Db.lng(m, "SchSubjectID"))) {
                    subjects.add(Db.lng(m, "SchSubjectID"));
                }
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (long sub : subjects) {
            JsonObject r = new JsonObject();
            r.addProperty("SubjectName", subjectName(db, sub));
            double full = 0;
            double got = 0;
            for (int t = 0; t < 2; t++) {
                JsonObject m = cards[t] == null ? null : mark(db, code(cards[t]), sub);
                if (m == null) {
                    continue;
                }
                double termFull = 0;
                double termGot = 0;
                for (int i = 0; i < 3; i++) {
                    String own = TERM_FIELDS[0][i];
                    r.addProperty(TERM_FIELDS[t][i] + "FullMarks", dbl(cards[t], own + "FullMarks"));
                    r.addProperty(TERM_FIELDS[t][i] + "StdMarks", dbl(m, own + "Marks"));
                    termFull += dbl(cards[t], own + "FullMarks");
                    termGot += dbl(m, own + "Marks");
                }
                String term = t == 0 ? "First" : "Second";
                r.addProperty(term + "FullMarks", termFull);
                r.addProperty(term + "StdMarks", termGot);
                full += termFull;
                got += termGot;
            }
            double pct = full == 0 ? 0 : got * 100 / full;
            r.addProperty("TotalStdMarks", got);
            r.addProperty("Totalpercentage", pct);
            r.addProperty("Grade", pct >= 91 ? "A1" : pct >= 81 ? "A2" : pct >= 71 ? "B1" : pct >= 61 ? "B2"
                    : pct >= 51 ? "C1" : pct >= 41 ? "C2" : pct >= 33 ? "D" : pct >= 21 ? "E1" : "E2");
            rows.add(r);
        }
        return rows;
    }

    private static double total(Db db, String std, long sess) {
        double sum = 0;
        for (String term : new String[] {"First", "Second"}) {
            JsonObject c = card(db, std, sess, term);
            for (JsonObject m : c == null ? new ArrayList<JsonObject>() : marksOf(db, code(c))) {
                sum += dbl(m, "FA1Marks") + dbl(m, "FA2Marks") + dbl(m, "SA1Marks");
            }
        }
        return sum;
    }

    /** Stores SubjectMarks and VernacularMarks: a known RCScholasticCode or subject is updated, others added. */
    private static void saveMarks(Db db, String rc, JsonObject body) {
        for (String list : new String[] {"SubjectMarks", "VernacularMarks"}) {
            if (!body.has(list)) {
                continue;
            }
            for (JsonElement e : body.getAsJsonArray(list)) {
                JsonObject item = e.getAsJsonObject();
                JsonObject m = db.find("rcScholastic", "RCScholasticCode", Db.str(item, "RCScholasticCode"));
                if (m == null) {
                    m = mark(db, rc, Db.lng(item, "SchSubjectID"));
                }
                if (m == null) {
                    m = new JsonObject();
                    m.addProperty("RCScholasticCode", nextCode(db, "rcScholastic", "RCScholasticCode", "SC"));
                    m.addProperty("ReportCardInfoCode", rc);
                    m.add("SchSubjectID", item.get("SchSubjectID"));
                    db.insert("rcScholastic", m);
                }
                for (String f : new String[] {"FA1Marks", "FA2Marks", "SA1Marks"}) {
                    m.add(f, item.get(f));
                }
            }
        }
    }

    /** The card's marks of main (optional false) or optional subjects, as ScholasticView rows. */
    private static List<JsonObject> scholastic(Db db, String rc, boolean optional) {
        JsonObject c = db.find("reportCards", "ReportCardInfoCode", rc);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : c == null ? new ArrayList<JsonObject>() : marksOf(db, rc)) {
            long sub = Db.lng(m, "SchSubjectID");
            if (isOptional(db, Db.lng(c, "SchClassID"), sub) == optional) {
                JsonObject v = Db.pick(m, "SchSubjectID", "RCScholasticCode");
                v.addProperty("SubjectName", subjectName(db, sub));
                for (String f : TERM_FIELDS[0]) {
                    v.add(f + "FullMarks", c.get(f + "FullMarks"));
                    v.add(f + "StdMarks", m.get(f + "Marks"));
                }
                out.add(v);
            }
        }
        return out;
    }

    private static List<JsonObject> classSubjects(Db db, long cls, boolean optional) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cs : db.filter("classSubjects", r -> Db.lng(r, "SchClassID") == cls)) {
            if (cs.get("IsOptional").getAsBoolean() == optional) {
                JsonObject v = Db.pick(cs, "SchSubjectID");
                v.addProperty("SubjectName", subjectName(db, Db.lng(cs, "SchSubjectID")));
                out.add(v);
            }
        }
        return out;
    }

    private static boolean isOptional(Db db, long cls, long sub) {
        return !db.filter("classSubjects", r -> Db.lng(r, "SchClassID") == cls && Db.lng(r, "SchSubjectID") == sub
                && r.get("IsOptional").getAsBoolean()).isEmpty();
    }

    private static List<JsonObject> marksOf(Db db, String rc) {
        List<JsonObject> list = db.filter("rcScholastic", m -> Db.str(m, "ReportCardInfoCode").equals(rc));
        list.sort(Comparator.comparing(m -> Db.lng(m, "SchSubjectID")));
        return list;
    }

    private static JsonObject mark(Db db, String rc, long sub) {
        for (JsonObject m : marksOf(db, rc)) {
            if (Db.lng(m, "SchSubjectID") == sub) {
                return m;
            }
        }
        return null;
    }

    private static List<JsonObject> optionals(Db db, String std, long sess) {
        return db.filter("rcOptionals", o -> Db.str(o, "StudentCode").equalsIgnoreCase(std)
                && Db.lng(o, "SessionID") == sess);
    }

    /** The school's areas its admin selected. */
    private static List<JsonObject> areas(Db db, long school) {
        return db.filter("coScholasticAreas", a -> Db.lng(a, "SchoolID") == school && a.get("IsSelected").getAsBoolean());
    }

    private static JsonObject grade(Db db, String rc, long area) {
        List<JsonObject> g = db.filter("rcCoScholastic", r -> Db.str(r, "ReportCardInfoCode").equals(rc)
                && Db.lng(r, "CoScholasticID") == area);
        return g.isEmpty() ? null : g.get(0);
    }

    private static JsonObject card(Db db, String std, long sess, String term) {
        List<JsonObject> c = db.filter("reportCards", r -> Db.str(r, "StudentCode").equalsIgnoreCase(std)
                && Db.lng(r, "AcademicSessionID") == sess && Db.str(r, "Term").equalsIgnoreCase(term));
        return c.isEmpty() ? null : c.get(0);
    }

    private static JsonObject existing(Db db, String rc) {
        return db.need("reportCards", "ReportCardInfoCode", rc, "No report card " + rc);
    }

    private static String code(JsonObject card) {
        return card == null ? null : Db.str(card, "ReportCardInfoCode");
    }

    private static String subjectName(Db db, long sub) {
        return Db.str(db.find("subjects", "SchSubjectID", sub), "SubjectName");
    }

    private static double dbl(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** prefix + one more than the largest number following prefix in the field. */
    private static String nextCode(Db db, String table, String field, String prefix) {
        long max = 1000;
        for (JsonObject r : db.table(table)) {
            max = Math.max(max, Long.parseLong(Db.str(r, field).substring(prefix.length())));
        }
        return prefix + (max + 1);
    }
}
