// Replacement backend of the app: the endpoints of DeptService (department counts, searches, portfolios).
package stubserver;

class DeptApi {

    static void register(StubServer s) {
        Db db = s.db();
    }
}
