// Replacement backend of the app: the endpoints of IssueService (issue reports).
package stubserver;

class IssueApi {

    static void register(StubServer s) {
        Db db = s.db();
    }
}
