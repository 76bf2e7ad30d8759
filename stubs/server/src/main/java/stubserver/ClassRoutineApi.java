// Replacement backend of the app: the endpoints of ClassRoutineService (weekly class routine).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ClassRoutineApi {

    static void register(StubServer s) {
        Db db = s.db();

        s.get("/api/operations/classroutine/routine", true, req -> {
            List<JsonObject> rows = db.filter("routines", r -> Db.lng(r, "SchoolID") == req.longParam("SchoolID")
                    && Db.lng(r, "SchClassID") == req.longParam("ClassID"));
            rows.sort(Comparator.comparing(r -> Db.lng(r, "ClassPeriodID")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : rows) {
                out.add(Db.pick(r, "ClassPeriodID", "PeriodName", "StartTime", "EndTime", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"));
            }
            return out;
        });
    }
}
