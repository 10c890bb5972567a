// Stand-in for the AdMob SDK's ad request (obfuscated name t1.g_2) and its builder.
package t1;

public class g_2 {

    public static class a_2 {
        // build
        public g_2 k() {
            return new g_2();
        }
    }
}
