// Replacement backend of the app: the endpoints of NoticeBoardService (notices).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class NoticeBoardApi {

    static void register(StubServer s) {
        Db db = s.db();
        for (JsonObject n : db.table("notices")) {
            DailyFeedApi.servePlainName(s, n, "NoticeFilePath");
        }

        s.get("/api/operations/schoolnotice/list", true, req -> {
            long session = req.longParam("SessionID");
            String term = req.param("SearchTerm") == null ? "" : req.param("SearchTerm").toLowerCase(Locale.ROOT);
            List<JsonObject> list = db.filter("notices", n -> Db.lng(n, "SchoolID") == req.longParam("SchoolID")
                    && (session == 0 || Db.lng(n, "AcademicSessionID") == session)
                    && Db.str(n, "NoticeTitle").toLowerCase(Locale.ROOT).contains(term));
            list.sort(Comparator.comparing((JsonObject n) -> Db.str(n, "NoticeDate")).reversed());
            JsonArray rows = new JsonArray();
            for (JsonObject n : Db.page(list, (int) req.longParam("PageNo"), (int) req.longParam("PageSize"))) {
                rows.add(view(db, n));
            }
            JsonObject out = new JsonObject();
            out.addProperty("TotalRecords", list.size());
            out.add("NoticeList", rows);
            return out;
        });

        s.get("/api/operations/schoolnotice/noticeinfobycode", true, req -> {
            JsonObject n = db.find("notices", "SchNoticeCode", req.param("code"));
            if (n == null) {
                throw Reply.status(404, "Notice not found.");
            }
            return view(db, n);
        });
    }

    /** A notice (or event) with the names of its session and school. */
    static JsonObject view(Db db, JsonObject row) {
        JsonObject v = row.deepCopy();
        JsonObject session = db.find("sessions", "AcademicSessionID", Db.lng(row, "AcademicSessionID"));
        JsonObject school = db.find("schools", "SchoolID", Db.lng(row, "SchoolID"));
        v.addProperty("SessionName", session == null ? null : Db.str(session, "SessionName"));
        v.addProperty("SchoolName", school == null ? null : Db.str(school, "SchoolName"));
        return v;
    }
}
