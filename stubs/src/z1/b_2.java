// Stand-in for the AdMob SDK's initialization status (obfuscated name z1.b_2).
package z1;

public class b_2 {
}
