// Stand-in for the AdMob SDK's full-screen content callback (obfuscated name t1.l_2).
package t1;

public abstract class l_2 {

    // clicked
    public void a() {
    }

    // dismissed
    public void b() {
    }

    // failed to show
    public void c(b_2 error) {
    }

    // shown
    public void e() {
    }
}
