// Replacement backend of the app: the endpoints of LessonPlanService (topics, comments, materials, assignments, submissions).
package stubserver;

class LessonPlanApi {

    static void register(StubServer s) {
        Db db = s.db();
    }
}
