// Stand-in for the AdMob SDK's initialization-complete listener (obfuscated name z1.c_2).
package z1;

public interface c_2 {
    void a(b_2 status);
}
