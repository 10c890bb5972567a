// Stand-in for the AdMob SDK's ad listener (obfuscated name t1.d_2): every event is a no-op to override.
package t1;

public abstract class d_2 {

    // clicked
    public void Y() {
    }

    // closed
    public void e() {
    }

    // failed to load
    public void f(m_2 error) {
    }

    // loaded
    public void h() {
    }

    // opened
    public void l() {
    }
}
