/*
 * Reports whether the device runs API 33 or later, also counting an API 32 preview build whose
 * codename sorts at or after Tiramisu.
 */
package app.vpn;

import android.os.Build;

import java.util.Locale;

public final class BuildVersion {
    public static boolean isAndroid13OrLater() {
        if (Build.VERSION.SDK_INT >= 33) {
            return true;
        }
        if (Build.VERSION.SDK_INT < 32) {
            return false;
        }
        String codeName = Build.VERSION.CODENAME;
        // Release builds on API 32 return false; preview codenames are compared without regard to
        // case.
        return "REL".equals(codeName) ? false : codeName.toUpperCase(Locale.ROOT).compareTo("Tiramisu".toUpperCase(Locale.ROOT)) >= 0;
    }
}
