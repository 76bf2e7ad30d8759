// Replacement backend of the app: the endpoints of StudyMaterialService (study material).
package stubserver;

class StudyMaterialApi {

    static void register(StubServer s) {
        Db db = s.db();
    }
}
