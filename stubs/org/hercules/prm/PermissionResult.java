// Stand-in for the hercules permission helper's check result (names spelt as the app spells them).
package org.hercules.prm;

public enum PermissionResult {
    FLAG_PERMISSIOIN_ACCEPT,
    FLAG_PERMISSIOIN_DENY
}
