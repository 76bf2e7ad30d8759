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

        s.get("/api/operations/schoolnotice/noticeinfobycode", true, req ->
                view(db, db.need("notices", "SchNoticeCode", req.param("code"), "Notice not found.")));
    }

    /** A notice (or event) with the names of its session and school. */
    static JsonObject view(Db db, JsonObject row) {
        JsonObject v = row.deepCopy();
        v.addProperty("SessionName", db.lookup("sessions", "AcademicSessionID", Db.lng(row, "AcademicSessionID"), "SessionName"));
        v.addProperty("SchoolName", db.lookup("schools", "SchoolID", Db.lng(row, "SchoolID"), "SchoolName"));
        return v;
    }
}
