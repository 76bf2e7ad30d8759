// Replacement backend of the app: the endpoints of ClassRoutineService (class routine).
package stubserver;

class ClassRoutineApi {

    static void register(StubServer s) {
        Db db = s.db();
    }
}
