// Stand-in for the AdMob SDK's rewarded ad load callback (obfuscated name o2.d_2).
package o2;

public abstract class d_2 {

    // failed to load
    public void a(t1.m_2 error) {
    }

    // loaded; ad is an o2.c_2
    public void b(Object ad) {
    }
}
