// Plain stand-in for the ad library's ad size (its name is the library's obfuscated one); c is the banner size.
package com.google.android.gms.ads;

public final class d {

    public static final d c = new d();
}
