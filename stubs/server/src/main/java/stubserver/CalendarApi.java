// Replacement backend of the app: the endpoints of CalendarService (school calendar).
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

class CalendarApi {

    static void register(StubServer s) {
        Db db = s.db();

        s.get("/api/operations/schoolcalendar/eventdates", true, req -> {
            YearMonth month = YearMonth.of((int) req.longParam("Year"), (int) req.longParam("Month"));
            List<String> days = new ArrayList<>();
            for (LocalDate d = month.atDay(1); !d.isAfter(month.atEndOfMonth()); d = d.plusDays(1)) {
                if (!events(db, req.longParam("SchoolID"), d).isEmpty()) {
                    days.add(d + "T00:00:00");
                }
            }
            return days;
        });

        s.get("/api/operations/schoolcalendar/eventbydate", true, req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : events(db, req.longParam("SchoolID"), LocalDate.parse(req.param("Date")))) {
                out.add(NoticeBoardApi.view(db, e));
            }
            return out;
        });
    }

    /** The school's events with StartDate <= day <= EndDate (a missing EndDate: one day). */
    private static List<JsonObject> events(Db db, long school, LocalDate day) {
        String d = day.toString();
        return db.filter("events", e -> Db.lng(e, "SchoolID") == school
                && Db.str(e, "StartDate").substring(0, 10).compareTo(d) <= 0
                && (Db.str(e, "EndDate") == null ? Db.str(e, "StartDate") : Db.str(e, "EndDate")).substring(0, 10).compareTo(d) >= 0);
    }
}
