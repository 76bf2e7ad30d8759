// Replacement backend of the app: the endpoints of CalendarService (school calendar).
package stubserver;

class CalendarApi {

    static void register(StubServer s) {
        Db db = s.db();
    }
}
