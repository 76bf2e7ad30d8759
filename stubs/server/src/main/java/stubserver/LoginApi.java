// Replacement backend of the app: the endpoints of LoginService (/api/Login/...: version, sign-up, activation, OTP).
package stubserver;

class LoginApi {

    static void register(StubServer s) {
        Db db = s.db();
    }
}
