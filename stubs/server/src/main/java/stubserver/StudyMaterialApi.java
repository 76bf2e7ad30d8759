// Replacement backend of the app: the endpoints of StudyMaterialService (study material by class, subject, chapter, topic).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class StudyMaterialApi {

    private static final String BASE = "/api/operations/studymaterial/";

    static void register(StubServer s) {
        Db db = s.db();
        for (JsonObject m : db.table("studyMaterials")) {
            TutorialVideoApi.keepSeedFile(s, m, "SourceLink");
        }

        // Every chapter once, with its class and subject.
        s.get(BASE + "Chapters", true, req -> distinct(db.table("studyMaterials"), "ChapterName", "Subject", "Class"));

        // The topics of a class's subject, in chapter order.
        s.get(BASE + "Topics", true, req -> distinct(db.filter("studyMaterials", m -> same(m, req, "Class", "Class")
                && same(m, req, "Subject", "Subject")), "Class", "Subject", "ChapterName", "Topic"));

        s.get(BASE + "SubTopics", true, req -> db.filter("studyMaterials", m -> same(m, req, "Class", "Class")
                && same(m, req, "Subject", "Subject") && same(m, req, "ChapterName", "Chapter")
                && same(m, req, "Topic", "Topic")));
    }

    private static boolean same(JsonObject row, Req req, String field, String param) {
        return Db.str(row, field).equalsIgnoreCase(req.param(param));
    }

    private static List<JsonObject> distinct(List<JsonObject> rows, String... fields) {
        Set<JsonObject> out = new LinkedHashSet<>();
        for (JsonObject m : rows) {
            out.add(Db.pick(m, fields));
        }
        return new ArrayList<>(out);
    }
}
