// Replacement backend of the app: the endpoints of TutorialVideoService (tutorial videos).
package stubserver;

class TutorialVideoApi {

    static void register(StubServer s) {
        Db db = s.db();
    }
}
