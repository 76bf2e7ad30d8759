// Replacement backend of the app: the endpoints of HomeService (dashboards).
package stubserver;

class HomeApi {

    static void register(StubServer s) {
        Db db = s.db();
    }
}
