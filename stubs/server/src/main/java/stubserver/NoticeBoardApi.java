// Replacement backend of the app: the endpoints of NoticeBoardService (notices).
package stubserver;

class NoticeBoardApi {

    static void register(StubServer s) {
        Db db = s.db();
    }
}
