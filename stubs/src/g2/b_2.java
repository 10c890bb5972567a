// Stand-in for the AdMob SDK's interstitial load callback (obfuscated name g2.b_2).
package g2;

public abstract class b_2 {

    // failed to load
    public void a(t1.m_2 error) {
    }

    // loaded; ad is a g2.a_2
    public void b(Object ad) {
    }
}
