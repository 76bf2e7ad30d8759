// Replacement backend of the app: the endpoints of ReportCardService (report cards).
package stubserver;

class ReportCardApi {

    static void register(StubServer s) {
        Db db = s.db();
    }
}
