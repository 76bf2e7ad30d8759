// Replacement backend of the app: the endpoints of DailyFeedService (daily feeds).
package stubserver;

class DailyFeedApi {

    static void register(StubServer s) {
        Db db = s.db();
    }
}
