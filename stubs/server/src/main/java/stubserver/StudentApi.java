// Replacement backend of the app: the endpoints of StudentService (sessions, student info, timeline, class students).
package stubserver;

class StudentApi {

    static void register(StubServer s) {
        Db db = s.db();
    }
}
