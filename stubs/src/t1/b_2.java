// Stand-in for the AdMob SDK's ad error (obfuscated name t1.b_2).
package t1;

public class b_2 {

    private final int code;
    private final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    // message
    public String c() {
        return message;
    }

    @Override
    public String toString() {
        return "code " + code + ": " + message;
    }
}
