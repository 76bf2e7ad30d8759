// Replacement backend of the app: the endpoints of HomeService (dashboards).
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class HomeApi {

    static void register(StubServer s) {
        Db db = s.db();

        // The latest five notices of the school's current session, newest first.
        s.get("api/operations/schoolnotice/LatestNoticesApp", true, req -> {
            long school = req.longParam("SchoolID");
            JsonObject session = currentSession(db, school);
            List<JsonObject> list = db.filter("notices", n -> Db.lng(n, "SchoolID") == school
                    && session != null && Db.lng(n, "AcademicSessionID") == Db.lng(session, "AcademicSessionID"));
            list.sort(Comparator.comparing((JsonObject n) -> Db.str(n, "NoticeDate")).reversed());
            return Db.page(list, 1, 5);
        });

        // The school's logo, name and district (also ReportCardService.getschoolinfo).
        s.get("api/masters/configuration/SchoolInfo", true,
                req -> db.need("schools", "SchoolID", req.longParam("id"), "School not found"));

        // The class's periods on that weekday ("Mon".."Sat" columns of its routine; none on "Sun").
        s.get("api/operations/classroutine/StudentRoutine", true, req -> {
            long classId = req.longParam("SchClassID");
            String day = req.param("Day");
            String className = db.lookup("classes", "SchClassID", classId, "ClassName");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : db.filter("routines", r -> Db.lng(r, "SchClassID") == classId)) {
                String subject = day == null || !r.has(day) ? null : Db.str(r, day);
                if (subject != null && !subject.isEmpty()) {
                    JsonObject p = Db.pick(r, "SchClassID", "PeriodName", "StartTime", "EndTime");
                    p.addProperty("ClassName", className);
                    p.addProperty("SubjectName", subject);
                    out.add(p);
                }
            }
            return out;
        });

        // At most five events of the school not yet over on currentdate (yyyy-MM-dd), soonest first.
        s.get("api/operations/schoolcalendar/UpcomingEventstopfive", true, req -> {
            long school = req.longParam("SchoolID");
            String date = req.param("currentdate");
            List<JsonObject> list = db.filter("events", e -> {
                String end = Db.str(e, "EndDate") != null ? Db.str(e, "EndDate") : Db.str(e, "StartDate");
                return Db.lng(e, "SchoolID") == school && end.substring(0, 10).compareTo(date) >= 0;
            });
            list.sort(Comparator.comparing((JsonObject e) -> Db.str(e, "StartDate")));
            return Db.page(list, 1, 5);
        });

        s.get("api/UserRelated/RegisteredTeachersStudents", true, req -> {
            long school = req.longParam("SchoolID");
            String today = LocalDate.now().toString();
            JsonObject r = new JsonObject();
            r.addProperty("TeacherCountToday", active(db, true, school, today, "").size());
            r.addProperty("StudentCountToday", active(db, false, school, today, "").size());
            r.addProperty("TeacherCountAll", active(db, true, school, "", "").size());
            r.addProperty("StudentCountAll", active(db, false, school, "", "").size());
            return r;
        });

        s.get("api/UserRelated/StdRegistered", true, req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject st : active(db, false, req.longParam("SchoolID"), req.param("Date"), req.param("SearchTerm"))) {
                JsonObject v = Db.pick(st, "StudentCode", "StudentName", "ClassName", "GuardianName", "StudentPhoto",
                        "StudentPH", "GuardianMobNo", "SchoolID");
                v.addProperty("SchoolName", db.lookup("schools", "SchoolID", Db.lng(st, "SchoolID"), "SchoolName"));
                list.add(v);
            }
            JsonObject r = new JsonObject();
            r.add("Students", StubServer.GSON.toJsonTree(pageOf(req, list)));
            r.addProperty("TotalRecords", list.size());
            return r;
        });

        s.get("api/masters/teacher/ActiveTeacherList", true, req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : active(db, true, req.longParam("SchoolID"), req.param("Date"), req.param("SearchTerm"))) {
                JsonObject v = Db.pick(t, "TeacherCode", "AspID", "TeacherName", "Email", "ContactNo", "UserImage",
                        "Designation", "Status", "Gender", "DateOfJoining", "DateOfLeaving", "TypeOfEmployment",
                        "TeacherUniqueCode", "IsActivated");
                v.addProperty("SchoolName", db.lookup("schools", "SchoolID", Db.lng(t, "SchoolID"), "SchoolName"));
                list.add(v);
            }
            JsonObject r = new JsonObject();
            r.addProperty("TotalRecords", list.size());
            r.add("TeacherList", StubServer.GSON.toJsonTree(pageOf(req, list)));
            return r;
        });

        // Schools of the district (0 = all) ranked by their feeds, lesson plans and videos.
        s.get("api/UserRelated/PerformerSchool", true, req -> {
            long dist = req.longParam("DistID");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject sc : db.filter("schools", sc -> dist == 0 || Db.lng(sc, "DistrictID") == dist)) {
                long id = Db.lng(sc, "SchoolID");
                JsonObject p = Db.pick(sc, "SchoolName", "DistrictName");
                p.addProperty("FeedCount", db.filter("dailyfeeds", f -> Db.lng(f, "SchoolID") == id).size());
                p.addProperty("LessonCount", db.filter("lessonplans", l -> Db.lng(l, "SchoolID") == id).size());
                p.addProperty("VideoCount", db.filter("tutorialVideos", v -> Db.lng(v, "SchoolID") == id).size());
                list.add(p);
            }
            list.sort(Comparator.comparingLong((JsonObject p) -> -(Db.lng(p, "FeedCount")
                    + Db.lng(p, "LessonCount") + Db.lng(p, "VideoCount"))));
            return list;
        });

        // Teachers with daily feeds or lesson plans, most first.
        s.get("api/UserRelated/TopTeachers", true, req -> {
            long school = req.longParam("SchoolID");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : db.filter("teachers", t -> (school == 0 || Db.lng(t, "SchoolID") == school)
                    && matches(t, "TeacherName", req.param("SearchTerm")))) {
                String code = Db.str(t, "TeacherCode");
                JsonObject v = Db.pick(t, "TeacherCode", "TeacherName", "SchoolID", "ContactNo", "Email", "Designation");
                v.addProperty("SchoolName", db.lookup("schools", "SchoolID", Db.lng(t, "SchoolID"), "SchoolName"));
                v.addProperty("FeedCount", db.filter("dailyfeeds", f -> code.equals(Db.str(f, "PostedBy"))).size());
                v.addProperty("LessonCount", db.filter("lessonplans", l -> code.equals(Db.str(l, "UserCode"))).size());
                if (Db.lng(v, "FeedCount") + Db.lng(v, "LessonCount") > 0) {
                    list.add(v);
                }
            }
            list.sort(Comparator.comparingLong((JsonObject v) -> -(Db.lng(v, "FeedCount") + Db.lng(v, "LessonCount"))));
            JsonObject r = new JsonObject();
            r.add("TopTeachers", StubServer.GSON.toJsonTree(pageOf(req, list)));
            r.addProperty("TotalRecords", list.size());
            return r;
        });

        // Students with lesson comments or assignment submissions, most first.
        s.get("api/UserRelated/TopStudents", true, req -> {
            long school = req.longParam("SchoolID");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject st : db.filter("students", st -> (school == 0 || Db.lng(st, "SchoolID") == school)
                    && matches(st, "StudentName", req.param("SearchTerm")))) {
                String code = Db.str(st, "StudentCode");
                JsonObject v = Db.pick(st, "StudentCode", "StudentName", "SchoolID", "GuardianName", "ClassName");
                v.add("ContactNo", st.get("GuardianMobNo"));
                v.addProperty("SchoolName", db.lookup("schools", "SchoolID", Db.lng(st, "SchoolID"), "SchoolName"));
                v.addProperty("CommentCount", db.filter("lpcomments", c -> code.equals(Db.str(c, "LPCommentedBy"))).size());
                v.addProperty("SubmissionCount", db.filter("lpsubmissions", c -> code.equals(Db.str(c, "SubmittedBy"))).size());
                if (Db.lng(v, "CommentCount") + Db.lng(v, "SubmissionCount") > 0) {
                    list.add(v);
                }
            }
            list.sort(Comparator.comparingLong((JsonObject v) -> -(Db.lng(v, "CommentCount") + Db.lng(v, "SubmissionCount"))));
            JsonObject r = new JsonObject();
            r.add("TopStudents", StubServer.GSON.toJsonTree(pageOf(req, list)));
            r.addProperty("TotalRecords", list.size());
            return r;
        });
    }

    /**
     * Teachers or students of the school (0 = all) that have a user account, whose name contains
     * search; with a date (yyyy-MM-dd), only those whose app registered its device that day.
     */
    private static List<JsonObject> active(Db db, boolean teachers, long school, String date, String search) {
        List<JsonObject> list = db.filter(teachers ? "teachers" : "students", p -> {
            JsonObject u = teachers ? db.find("users", "userId", Db.str(p, "AspID"))
                    : db.find("users", "userName", Db.str(p, "StudentCode"));
            return u != null && (school == 0 || Db.lng(p, "SchoolID") == school)
                    && (date == null || date.isEmpty() || String.valueOf(Db.str(u, "LastActive")).startsWith(date))
                    && matches(p, teachers ? "TeacherName" : "StudentName", search);
        });
        list.sort(Comparator.comparing((JsonObject p) -> Db.str(p, teachers ? "TeacherName" : "StudentName")));
        return list;
    }

    private static boolean matches(JsonObject row, String field, String search) {
        return search == null || search.isEmpty() || String.valueOf(Db.str(row, field)).toLowerCase(Locale.ROOT)
                .contains(search.toLowerCase(Locale.ROOT));
    }

    private static List<JsonObject> pageOf(Req req, List<JsonObject> list) {
        return Db.page(list, (int) req.longParam("PageNo"), (int) req.longParam("PageSize"));
    }

    private static JsonObject currentSession(Db db, long school) {
        for (JsonObject se : db.filter("sessions", se -> Db.lng(se, "SchoolID") == school)) {
            if (se.has("IsCurrent") && se.get("IsCurrent").getAsBoolean()) {
                return se;
            }
        }
        return null;
    }
}
