// Replacement backend of the app: the endpoints of CommunicationService (conversations, contacts, messages, groups).
package stubserver;

class CommunicationApi {

    static void register(StubServer s) {
        Db db = s.db();
    }
}
